/*
 * Backs a list of carrier fee quotes. Each row shows the carrier with its freight fee, a remark,
 * the carrier icon found by image name, and the weight rounded to two decimals with the date. The
 * check-bill area is hidden on every row, and convertView is recycled. createDrawable draws a red
 * text label over the imgMarker bitmap at width by height. Those three fields must hold a bitmap
 * and a positive size before it is called.
 */
package com.fenrotro.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.style.URLSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenrotro.bean.TrafficCoFee;
import com.teldavio.jyhk88.R;

import com.fenrotro.widget.CircleImageView;

import java.math.BigDecimal;
import java.util.List;

public class ListCofeeAdapter extends BaseAdapter {

	private LayoutInflater inflater;

	private Context context_track;
	private List<TrafficCoFee> cofees;
	private int resouce;

	private Bitmap imgMarker;
	private Bitmap imgTemp;
	private int width;
	private int height;

	public ListCofeeAdapter(Context context_track, List<TrafficCoFee> objs,
			int resouce) {
		this.context_track = context_track;
		this.cofees = objs;
		this.resouce = resouce;

		this.inflater = (LayoutInflater) context_track
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return this.cofees.size();
	}

	@Override
	public Object getItem(int position) {
		return this.cofees.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;

		if (v == null)
			v = inflater.inflate(this.resouce, null);
		TrafficCoFee cof = cofees.get(position);
		String r_co = cof.getCo();
		String r_fee = cof.getFee();
		String r_weight = cof.getWt();
		// Weight starts at 0.0, and any parse failure, including a null string, leaves it there.
		// Valid input is rounded half-up to two places; for example, "2.125" gives 2.13 and shows
		// "2.13KG", while "3" shows "3.0KG". The BigDecimal is built from the double's exact
		// binary value, so a decimal sitting right on a half may round down.
		Double dr_weight = 0.00D;
		try {
			dr_weight = Double.parseDouble(r_weight);
			BigDecimal b = new BigDecimal(dr_weight);
			dr_weight = b.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
		} catch (Exception e) {
		}

		String r_weight_t = dr_weight + "KG";

		String r_time = cof.getDt();

		String r_summary = cof.getRem();
		
		Integer B_sel = cof.getB_sel();
		if (B_sel == null) {
			B_sel = 0;
		}
		
		((TextView) v.findViewById(R.id.tv_name)).setText(r_co+" 运费:"+r_fee);
		((TextView) v.findViewById(R.id.tv_gt)).setText(r_summary);

		CircleImageView img_coname = (CircleImageView) v
				.findViewById(R.id.img_coname);
		// Concatenating with "" turns a null name into the text "null", which finds no drawable,
		// so the icon is left unchanged; only an empty name falls back to "logo".
		String imgname = "" + cof.getImgname();
		imgname = imgname.replace(".png", "");
		if ("".equals(imgname))
			imgname = "logo";

		int id_imgname = context_track.getResources().getIdentifier(imgname,
				"drawable", context_track.getPackageName());
		if (id_imgname > 0)
			img_coname.setImageResource(id_imgname);

		((TextView) v.findViewById(R.id.tv_status))
				.setText(r_weight_t+" "+r_time);

		// Hidden on every row, so the layout's check-bill area never shows in this list.
		RelativeLayout layout_check_bill = (RelativeLayout) v.findViewById(R.id.layout_check_bill);
		layout_check_bill.setVisibility(View.GONE);

		return v;
	}

	/**
	 * Copies imgMarker onto a new ARGB_8888 bitmap and writes markerNumber on it in bold red. The
	 * text start moves left with label length: one character at 50px from x = width/2 − 15, two at
	 * width/2 − 28, and longer labels at 30px from width/2 − 28 with y = height/2 + 10. For
	 * example, width 100, height 120 and "7" draw at (35, 78).
	 */
	private Drawable createDrawable(String markerNumber) {
		// imgTemp is replaced on each call, and the returned drawable wraps this newest bitmap.
		imgTemp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvasTemp = new Canvas(imgTemp);
		Paint p = new Paint();
		p.setDither(true);
		p.setFilterBitmap(true);
		Rect src = new Rect(0, 0, width, height);
		Rect dst = new Rect(0, 0, width, height);
		canvasTemp.drawBitmap(imgMarker, src, dst, p);

		Paint p2 = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DEV_KERN_TEXT_FLAG);
		p2.setTextSize(50F);
		p2.setTypeface(Typeface.DEFAULT_BOLD);
		p2.setColor(Color.RED);

		if (markerNumber.length() == 1)
			canvasTemp.drawText(String.valueOf(markerNumber), (width / 2) - 15,
					height / 2 + 18, p2);
		else if (markerNumber.length() == 2)
			canvasTemp.drawText(String.valueOf(markerNumber), (width / 2) - 28,
					height / 2 + 18, p2);
		else {
			p2.setTextSize(30F);
			canvasTemp.drawText(String.valueOf(markerNumber), (width / 2) - 28,
					height / 2 + 10, p2);
		}

		canvasTemp.save();
		canvasTemp.restore();

		return new BitmapDrawable(context_track.getResources(), imgTemp);
	}

	/**
	 * Link span drawn with fake bold and no underline, the replacement used by stripUnderlines.
	 */
	private class URLSpanNoUnderline extends URLSpan {
		public URLSpanNoUnderline(String url) {
			super(url);
		}

		@Override
		public void updateDrawState(TextPaint ds) {
			super.updateDrawState(ds);
			ds.setFakeBoldText(true);
			ds.setUnderlineText(false);
		}
	}

	/**
	 * Swaps each URLSpan in the TextView's text for an underline-free one with the same URL and
	 * range, then sets the rebuilt text back.
	 */
	private void stripUnderlines(TextView textView) {
		SpannableString s = new SpannableString(textView.getText());

		URLSpan[] spans = s.getSpans(0, s.length(), URLSpan.class);
		for (URLSpan span : spans) {
			int start = s.getSpanStart(span);
			int end = s.getSpanEnd(span);
			s.removeSpan(span);
			span = new URLSpanNoUnderline(span.getURL());
			s.setSpan(span, start, end, 0);
		}
		textView.setText(s);
	}
}
