/*
 * Binds a list of TrafficCoFee entries to list rows. Each row shows the company name with its fee,
 * a remark, a logo looked up by name among the drawable resources, the weight rounded to two
 * decimals followed by a date, and a checked or empty selection mark. getView reuses the recycled
 * row when one is given and otherwise inflates the layout passed to the constructor, then fills
 * each child view found by id. Every per-row value is read from the list at the moment the row is
 * drawn.
 */
package com.fenrotro.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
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
import android.widget.ImageView;
import android.widget.TextView;

import com.fenrotro.bean.TrafficCoFee;
import com.teldavio.jyhk88.R;

import com.fenrotro.widget.CircleImageView;

import java.math.BigDecimal;
import java.util.List;

public class TrackCofeeAdapter extends BaseAdapter {
	
	private Context context_track;
	private List<TrafficCoFee> cofees;
	private LayoutInflater inflater;
	private int resouce;
	
	/**
	 * resource is the layout id inflated for each new row; the context is kept so getView can
	 * resolve drawables by name against this package.
	 */
	public TrackCofeeAdapter(Context context,
			List<TrafficCoFee> cofees, int resource) {
		this.context_track = context;
		this.cofees = cofees;
		this.resouce = resource;

		inflater = (LayoutInflater) context
			.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		// The count is read from the list on every call, so the list must not shrink while the
		// view still holds rows for the old positions.
		return cofees.size();
	}

	@Override
	public Object getItem(int position) {
		return cofees.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are just positions, so after a reorder the same id names a different entry.
		return position;
	}

	@Override
	public View getView(int index, View convertView, ViewGroup parent) {
		// Inflating with a null parent means the root layout params of the row layout are not
		// resolved against the list.
		if (convertView == null)
			convertView = inflater.inflate(resouce, null);
		int position = index;
		TrafficCoFee o = cofees.get(position);
		String co = o.getCo();
		String fee = o.getFee();
		
		// Concatenating with "" turns a null weight into "null", which parseDouble rejects, so the
		// catch below leaves d_wt at 0.
		String wt = o.getWt() + "";
		Double d_wt = 0D;
		try{
			d_wt = Double.parseDouble(wt);
			// BigDecimal(double) takes the exact binary value before rounding half up to two
			// places, e.g. 0.125 becomes 0.13 and 12 stays 12.0, which prints as "12.0KG".
			BigDecimal bigDecimalVol = new BigDecimal(d_wt);
			d_wt = bigDecimalVol.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
		}catch (Exception e) {
			// 重量无法解析时保持0
		}
		String dt = o.getDt();
		String rem = o.getRem();
		Integer b_sel = o.getB_sel();
		// A missing selection flag counts as unselected.
		if(b_sel == null)b_sel = 0;
		
		TextView tv_name = (TextView) convertView.findViewById(R.id.tv_name);
		// Plain string concatenation, so a null company or fee is shown as the text "null".
		tv_name.setText(co + " 运费:" + fee);
		
		TextView tv_gt = (TextView) convertView.findViewById(R.id.tv_gt);
		tv_gt.setText(rem);
		
		CircleImageView img = (CircleImageView) convertView.findViewById(R.id.img_coname);
		// A null image name becomes "null"; every ".png" in the name is removed, so "sf.png"
		// becomes "sf", and an empty result falls back to the "logo" drawable.
		String imgname = o.getImgname()+"";
		imgname = imgname.replace(".png", "");
		
		if("".equals(imgname))imgname = "logo";
		
		// getIdentifier returns 0 when no drawable has that name, and in that case the image view
		// is left as it is.
		int img_id = context_track.getResources().getIdentifier(imgname, "drawable", context_track.getPackageName());
		
		if(img_id > 0)
		  img.setImageResource(img_id);
		
		// Shows the rounded weight and the date, e.g. a weight of 0.125 gives "0.13KG " followed
		// by dt.
		TextView tv_status = (TextView) convertView.findViewById(R.id.tv_status);
		tv_status.setText(d_wt + "KG " + dt);
		
		ImageView img_sel = (ImageView) convertView.findViewById(R.id.img_chk_sel);
		// Only the value 1 shows the checked mark; every other value shows the empty box, and both
		// branches set the image because rows are reused.
		if(b_sel == 1)
		  img_sel.setImageResource(R.drawable.chk_sel);
		else
		  img_sel.setImageResource(R.drawable.chk_empty);
		
		return convertView;
	}
	
	private Bitmap imgMarker,imgTemp;
	private int width,height;	
	private Drawable createDrawable(String zoom)
    {	
    	imgTemp = Bitmap.createBitmap(width,height, Config.ARGB_8888);
		Canvas canvas = new Canvas(imgTemp);
		Paint p = new Paint();
		p.setDither(true);
		p.setFilterBitmap(true);   // 过滤
		//开始绘制按钮的背景
		Rect src = new Rect(0, 0, width, height);  // 使用绘图工具绘制区域，左上右下
		Rect dst = new Rect(0, 0, width, height);  
		canvas.drawBitmap(imgMarker, src, dst, p);
		
		// 开始绘制文字
		Paint paintText = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DEV_KERN_TEXT_FLAG);
	    // 消除锯齿
		paintText.setTextSize(50.0f);
		
		paintText.setTypeface(Typeface.DEFAULT_BOLD);
	    paintText.setColor(Color.RED);
		//把文字绘制到画布上
	    if(zoom.length() == 1){
	    	canvas.drawText(String.valueOf(zoom), (width/2)-15, (height/2)+18, paintText);
	    }else if(zoom.length() == 2){
	    	canvas.drawText(String.valueOf(zoom), (width/2)-28, (height/2)+18, paintText);
	    }else{
	        paintText.setTextSize(30.0f);	    	
	    	canvas.drawText(String.valueOf(zoom), (width/2)-28, (height/2)+10, paintText);
	    }
		//save
		canvas.save();
		//restore
	    canvas.restore();
		
		return new BitmapDrawable(context_track.getResources(), imgTemp);
    }
	
	private class URLSpanNoUnderline extends URLSpan {
		public URLSpanNoUnderline(String url) {
			super(url);

		}

		@Override
		public void updateDrawState(TextPaint ds) {
			// 这里仅移去下划线就可以了 并设为粗体便于区分
			super.updateDrawState(ds);
			ds.setFakeBoldText(true);
			ds.setUnderlineText(false);
		}
	}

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
