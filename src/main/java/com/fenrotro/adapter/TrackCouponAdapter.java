/*
 * Binds a list of Coupon entries to list rows. Each row shows the amount rounded to a whole
 * number, an end date trimmed to its first ten characters, and a minimum-spend line. getView
 * reuses the recycled row when one is given and otherwise inflates the layout passed to the
 * constructor. All values are derived again each time a row is drawn.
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
import android.widget.TextView;

import com.fenrotro.bean.Coupon;
import com.fenrotro.util.KDCommon;
import com.teldavio.jyhk88.R;

import java.math.BigDecimal;
import java.util.List;

public class TrackCouponAdapter extends BaseAdapter{
	private Context context_track;
	private List<Coupon> lobj;
	private LayoutInflater inflater;
	private int resouce;
	
	/**
	 * resource is the layout id inflated for rows that have no recycled view; the list is read on
	 * every getCount and getView call.
	 */
	public TrackCouponAdapter(Context context, List<Coupon> lobj, int resource) {
		this.context_track = context;
		this.lobj = lobj;
		this.resouce = resource;

		inflater = (LayoutInflater) context
		.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	@Override
	public int getCount() {
		return lobj.size();
	}

	@Override
	public Object getItem(int position) {
		return lobj.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the row id, so ids do not follow an entry when the list is
		// reordered.
		return position;
	}

	@Override
	public View getView(int index, View convertView, ViewGroup parent) {
		// Reusing convertView is safe here because each of the three text views is set on every
		// call.
		if (convertView == null)
			convertView = inflater.inflate(resouce, null);
		int position = index;
		Coupon o = lobj.get(position);
		
		o.getId();
		o.getCode();
		// A null amount becomes "null" here; it is mapped to 0 along with the empty string.
		String money = o.getMoney()+"";
		if("".equals(money) || "null".equals(money))money = "0";
		
		// The amount is parsed as a decimal string and rounded half up to no decimals, so "12.5"
		// becomes "13" and "12.49" becomes "12". A non-numeric string makes BigDecimal throw
		// NumberFormatException out of getView.
		money = new BigDecimal(money).setScale(0, BigDecimal.ROUND_HALF_UP)+"";
		
		// Keeps only the first ten characters, so a value shaped like "yyyy-MM-dd HH:mm:ss" is cut
		// to "yyyy-MM-dd". A shorter value, including the text "null" from a null field, is shown
		// unchanged.
		String at_e = o.getAt_e()+"";
		at_e = at_e.length() > 10 ? at_e.substring(0, 10) : at_e;
		
		o.getTye();
		
	    TextView tv_money = (TextView) convertView.findViewById(R.id.tv_money);
		tv_money.setText(money);
		
		TextView tv_at = (TextView) convertView.findViewById(R.id.tv_at);
		tv_at.setText(at_e);
		
		// The minimum spend goes through KDCommon.getStr with "0" passed as the second argument,
		// and the result is wrapped as 最低消费…元.
		String fee_mini = KDCommon.getInstance().getStr(o.getMoney_mini(), "0");	
		TextView tv_money_mini = (TextView) convertView.findViewById(R.id.tv_money_mini);
		tv_money_mini.setText("最低消费"+fee_mini+"元");
		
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
