/*
 * Renders Track entries as timeline rows. Each row splits the entry's opt_at text into a date part
 * and a time part and shows opt_content beside them. Rows reuse convertView. stripUnderlines and
 * URLSpanNoUnderline rewrite the link spans in a TextView so they are drawn bold and without an
 * underline.
 */
package com.fenrotro.adapter;

import android.content.Context;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.style.URLSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenrotro.bean.Track;
import com.teldavio.jyhk88.R;

import java.util.List;

public class TrackAdapter extends BaseAdapter{
	
	private List<Track> track;
	private int resouce;
	private LayoutInflater inflater; 
	
	public TrackAdapter(Context context, List<Track> track, int resouce) {
		this.track = track;
		this.resouce = resouce;
		inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return track.size();
	}

	@Override
	public Object getItem(int position) {
		return track.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if(convertView==null){
			convertView = inflater.inflate(resouce, null);		
		} 
		
		Track track_ = track.get(position);
		
		String opt_at = track_.getOpt_at();
		// The date is the text before the first space. The time runs from just after that space up
		// to, but not including, the last colon. For "A B:C:D" this gives date "A" and time "B:C".
		Integer ptr_split_1 = opt_at.indexOf(" ");
		Integer ptr_split_2 = opt_at.lastIndexOf(":");
		// When there is no space (index -1), or the space is at index 0, the date is empty. With a
		// colon but no space, the time substring starts at 0, so "B:C" gives time "B".
		String date = ptr_split_1>0?opt_at.substring(0, ptr_split_1):"";
		String time = ptr_split_2>0?opt_at.substring(ptr_split_1+1,ptr_split_2):"";
		
		TextView tv_date = (TextView)convertView.findViewById(R.id.tv_date);
		tv_date.setText(date);
		
		TextView tv_time = (TextView)convertView.findViewById(R.id.tv_time);
		tv_time.setText(time);
		
		TextView tv_content = (TextView)convertView.findViewById(R.id.tv_content);
		tv_content.setText(track_.getOpt_content()); 
		
		return convertView;
	}
	
    /**
     * Every URLSpan in the view's text is replaced over the same range by a URLSpanNoUnderline
     * with the same URL. The rebuilt text is then set back on the view.
     */
    private void stripUnderlines(TextView textView) {  
        SpannableString s = new SpannableString(textView.getText());  
        URLSpan[] spans = s.getSpans(0, s.length(), URLSpan.class);  
        for (URLSpan span : spans) {  
            // The range is read before the span is removed, because getSpanStart and getSpanEnd
            // return -1 for a detached span.
            int start = s.getSpanStart(span);  
            int end = s.getSpanEnd(span);  
            s.removeSpan(span);  
            span = new URLSpanNoUnderline(span.getURL());  
            s.setSpan(span, start, end, 0);  
        }  
        textView.setText(s);  
    }  
    
    private class URLSpanNoUnderline extends URLSpan {  
        public URLSpanNoUnderline(String url) {  
            super(url);  
        }  
      
        @Override  
        public void updateDrawState(TextPaint ds) {  
            // super sets the link colour and underline; the next two calls then switch to bold and
            // remove the underline.
            super.updateDrawState(ds);  
            ds.setFakeBoldText(true);
            ds.setUnderlineText(false);  
        }  
    }
    
}
