/*
 * Binds a list of AccAddr entries to list rows. Each row shows the contact and phone, the address
 * with its postal code, and a checked or empty selection mark. It hides the logo and shows a
 * right-hand tool area whose taps are forwarded to a DtlCallback. The tool area carries the row
 * position as its tag, and that tag is the only per-row data the callback receives. An address
 * given at construction, when not empty, replaces the address shown on every row.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenrotro.bean.AccAddr;
import com.fenrotro.util.KDCommon;
import com.teldavio.jyhk88.R;

import com.fenrotro.widget.CircleImageView;

import java.util.List;

public class TrackCustAddrAdapter extends BaseAdapter implements View.OnClickListener{
	
	private Context context_track;
	private List<AccAddr> addrs;
	private LayoutInflater inflater;
	private int resouce;
	
	/**
	 * Receives every tap on any row's tool area; it is called without a null check, so it must be
	 * non-null before a row is tapped.
	 */
	private DtlCallback mCallback;
	
	/**
	 * Override address shared by all rows, taken from the constructor after it passes through
	 * KDCommon.getStr.
	 */
	private String faddr_zqd;
	
	public TrackCustAddrAdapter(Context context,
			List<AccAddr> addrs, int resource,DtlCallback mCallback,String faddr_zqd) {
		this.context_track = context;
		this.addrs = addrs;
		this.resouce = resource;

		inflater = (LayoutInflater) context
			.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.mCallback = mCallback;
		
		// The normalised value is stored once, so each later getView compares against the same
		// string.
		this.faddr_zqd = KDCommon.getInstance().getStr(faddr_zqd);
	}

	@Override
	public int getCount() {
		// Row count follows the list directly; the list is read again on every call.
		return addrs.size();
	}

	@Override
	public Object getItem(int position) {
		return addrs.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int index, View convertView, ViewGroup parent) {
		// A fresh row is inflated on every call and convertView is not reused, so nothing set on a
		// previous row carries over.
		convertView = inflater.inflate(resouce, null);
		int position = index;
		AccAddr o = addrs.get(position);
		o.getId();
		String linkman = o.getLinkman();
		String phone = o.getPhone();
		String address = o.getAddress();
		// Whenever faddr_zqd is not the empty string, it replaces this entry's own address, so
		// every row then shows the same address text.
		if(!"".equals(faddr_zqd))address = faddr_zqd;
		
		String nation = o.getNation()+"";
		String city = o.getCity()+"";
		
		String post_code = o.getPost_code();
		Integer b_sel = o.getB_sel();
		if(b_sel == null)b_sel = 0;
		
		TextView tv_name = (TextView) convertView.findViewById(R.id.tv_name);
		// Contact and phone are joined with a space; a null value prints as "null".
		tv_name.setText(linkman + " " + phone);
		
		TextView tv_gt = (TextView) convertView.findViewById(R.id.tv_gt);
		// The postal code is appended after " 邮编:", e.g. an address A with code 100000 shows "A
		// 邮编:100000".
		tv_gt.setText(address + " 邮编:" + post_code);
		
		CircleImageView img = (CircleImageView) convertView.findViewById(R.id.img_coname);
		// The logo view from the shared row layout is not used for addresses, so it is removed
		// from the layout with GONE.
		img.setVisibility(View.GONE);
		
		RelativeLayout layout_item_tool_right = (RelativeLayout) convertView.findViewById(R.id.layout_item_tool_right);
		layout_item_tool_right.setVisibility(View.VISIBLE);
		layout_item_tool_right.setOnClickListener(this);
		// The tag is the boxed Integer position, and it is the only way the callback can tell
		// which row was tapped.
		layout_item_tool_right.setTag(position);
		
		ImageView img_sel = (ImageView) convertView.findViewById(R.id.img_chk_sel);
		// Only a selection flag of 1 shows the checked mark; a null flag was turned into 0 above.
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

	@Override
	public void onClick(View view) {
		// Passes the tapped view unchanged; the row index must be read from its tag.
		mCallback.click(view);
	}
	
	/**
	 * 回调接口
	 *
	 */
	public interface DtlCallback {
		/**
		 * Called with the tapped tool-area view, whose tag holds the Integer row position.
		 */
		void click(View view);
	}
}
