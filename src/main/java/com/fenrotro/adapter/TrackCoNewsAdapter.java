/*
 * Shows each CoNews entry as a row with its title, its time and its rem field parsed from HTML,
 * reusing convertView when one is given. createDrawable paints text in red over imgMarker in a new
 * bitmap that is width by height in size. stripUnderlines and URLSpanNoUnderline work together to
 * make the link spans in a TextView bold and free of underlines. createDrawable reads imgMarker,
 * width and height, which must hold a bitmap and positive sizes before it runs.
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
import android.text.Html;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.style.URLSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenrotro.bean.CoNews;
import com.teldavio.jyhk88.R;

import java.util.List;

public class TrackCoNewsAdapter extends BaseAdapter {
	/**
	 * 运单打包问题反馈例子列表
	 * */
	private Context context_track;
	private List<CoNews> feebacks;
    private LayoutInflater inflater;
    private int resouce;
    /**
     * The size of the bitmap built by createDrawable; Bitmap.createBitmap rejects zero or negative
     * values.
     */
    private int width,height;
    /**
     * imgMarker is the image drawn under the text; imgTemp holds the latest result and is replaced
     * on each createDrawable call.
     */
    private Bitmap imgMarker,imgTemp;
    
    public TrackCoNewsAdapter(Context context,List<CoNews> feebacks,int resouce){
    	this.context_track = context;
    	this.feebacks = feebacks;
    	this.resouce = resouce;
    	this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    	
    }
	@Override
	public int getCount() {
		return this.feebacks.size();
	}

	@Override
	public Object getItem(int position) {
		return this.feebacks.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	  
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// 将布局转换View对象
		if (convertView == null) {
			convertView = this.inflater.inflate(this.resouce, null);
	 	}

		// 从集合中获取对应索引的CoNews对象
		CoNews bill = this.feebacks.get(position);
		bill.getId();
		bill.getK_no();
		// Only rem goes through Html.fromHtml, so its tags become styling and its entities are
		// decoded; the title and time are shown as plain text.
		String title = bill.getTitle();
	    String rem = bill.getRem();  
	    String at = bill.getAt();
		
		((TextView)convertView.findViewById(R.id.tv_exp_number)).setText(title);
		((TextView)convertView.findViewById(R.id.tv_status_content)).setText(Html.fromHtml(rem));
		((TextView)convertView.findViewById(R.id.tv_status_time)).setText(at);
		
		return convertView;
	}
	 
	 
	private Drawable createDrawable(String txt) { 
		Canvas canvas = null;
		Paint paint = null;
		//获取原始图片与画笔
		imgTemp= Bitmap.createBitmap(width, height,Bitmap.Config.ARGB_8888);
		canvas = new Canvas(imgTemp);
		paint = new Paint();
		paint.setDither(true);                  //获取跟清晰的图像采样  
		paint.setFilterBitmap(true);            //过滤一些  
		// src and dst are the same rectangle, so the top-left width-by-height area of imgMarker is
		// copied at its own scale.
		Rect src = new Rect(0, 0, width, height);   //创建一个指定的新矩形的坐标  
		Rect dst = new Rect(0, 0, width, height);   //创建一个指定的新矩形的坐标  
		canvas.drawBitmap(imgMarker, src, dst, paint);//将photo 缩放或则扩大到 dst使用的填充区photoPaint
		
		//设置画笔
		Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DEV_KERN_TEXT_FLAG);
		textPaint.setTextSize(50);   //字体大小
		textPaint.setTypeface(Typeface.DEFAULT_BOLD);   //采用默认的粗体
		textPaint.setColor(Color.RED);  //采用的颜色 
		// The text offset from the centre depends on its length. Example: with width and height
		// 100, a single "7" is drawn at (35, 68), two characters start at x 22, and longer text
		// drops to size 30 at (22, 60).
		if(txt.length()==1){
			canvas.drawText(String.valueOf(txt),(width/2)-15, (height/2)+18,textPaint);
		}else if(txt.length()==2){
			canvas.drawText(String.valueOf(txt), (width/2)-28, (height/2)+18,textPaint);
		}else {
			textPaint.setTextSize(30);   //字体大小
			canvas.drawText(String.valueOf(txt), (width/2)-28, (height/2)+10,textPaint);
		}
		canvas.save();  
		canvas.restore();  
		// Wrapping imgTemp with the context's resources sets the drawable's density to match the
		// screen.
		return new BitmapDrawable(context_track.getResources(), imgTemp);
	}
	
	
	
	 /**--------去掉URL下划线--------*/
	private void stripUnderlines(TextView textView) {
        // Copies the text into a SpannableString and swaps each URLSpan for a URLSpanNoUnderline
        // over the same range, then sets the copy back on the view.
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

    private class URLSpanNoUnderline extends URLSpan {
    	//加粗超文本链接,去掉下划线
        public URLSpanNoUnderline(String url) {
            super(url);
        }
        @Override
       public void updateDrawState(TextPaint ds) { 
            // The usual link styling from URLSpan is applied first, then bold is forced and the
            // underline is turned off.
            super.updateDrawState(ds);
    	    ds.setFakeBoldText(true);
            ds.setUnderlineText(false);
        }
    }
}
