/*
 * Builds rows for a selectable list of NavEntity items and reuses recycled row views. Two view
 * types keep "divide" entries and ordinary entries in separate recycling pools. Divider rows get
 * resouce_divide. Other rows get resouce, filled with a nav icon, a name, an optional hint icon,
 * hint text and a check image that follows the entry's b_sel flag. stripUnderlines and its
 * URLSpanNoUnderline span rewrite the link spans in a TextView so they draw bold and without an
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
import android.widget.ImageView;
import android.widget.TextView;

import com.fenrotro.bean.NavEntity;
import com.teldavio.jyhk88.R;

import java.util.List;

public class NavBankAdapter extends BaseAdapter{

	
	private Context context;
	private List<NavEntity> lobj;
	private int resouce;
	private LayoutInflater inflater; 
	private int resouce_divide; 
	public NavBankAdapter(Context context, List<NavEntity> lobj, int resouce, int resouce_divide) {
		this.context = context;
		this.lobj = lobj;
		this.resouce = resouce;
		this.resouce_divide = resouce_divide;
		inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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
		return position;
	}

	@Override
	public int getViewTypeCount() {
		// This count must cover every value getItemViewType returns (0 and 1), or the list cannot
		// recycle views by type.
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		// The name test here must match the one in getView, so a row of each type is only bound to
		// a view of the same layout.
		return "divide".equals(lobj.get(position).getName()) ? 1 : 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		NavEntity nav_obj = lobj.get(position);
		if("divide".equals(nav_obj.getName())){
			System.out.println("divide_OKOKOKOK");
			// A recycled convertView is returned as it is here; getItemViewType keeps divider
			// rows and item rows in views of the matching layout.
			if(convertView==null){
				convertView = inflater.inflate(resouce_divide, null);
			}
			return convertView;
		}
		if(convertView==null)
			convertView = inflater.inflate(resouce, null);
		
		// A recycled view still holds the previous row's images and texts; only the values set
		// below are refreshed for this row.
		String id = nav_obj.getId();
		String name = nav_obj.getName();
		String hint = "" + nav_obj.getHint();
		String img_nav = "" + nav_obj.getImg_nav();
		String img_hint = "" + nav_obj.getImg_hint();
		String nav_class = "" + nav_obj.getNav_class();
		String nav_group = "" + nav_obj.getNav_group();
		Integer b_sel = nav_obj.getB_sel();
		ImageView img_nav_ = (ImageView)convertView.findViewById(R.id.img_nav);
		// getIdentifier returns 0 for an unknown name, which includes the text "null" from a null
		// getter, and the image is then left as it was.
		int data_img_nav = context.getResources().getIdentifier(img_nav, "drawable", context.getPackageName()); 
        if(data_img_nav>0){
        	img_nav_.setImageResource(data_img_nav);
        }		
		
		TextView tv_name = (TextView)convertView.findViewById(R.id.tv_name);
		tv_name.setText(name);
		
		if(!"".equals(img_hint)){
			int data_img_hint = context.getResources().getIdentifier(img_hint, "drawable", context.getPackageName()); 
			ImageView img_hint_ = (ImageView)convertView.findViewById(R.id.img_hint);
	        if(data_img_hint>0){
	        	img_hint_.setImageResource(data_img_hint);
	        	img_hint_.setVisibility(View.VISIBLE);
	        }
		}

		TextView tv_hint = (TextView)convertView.findViewById(R.id.tv_hint);
		tv_hint.setText(hint);
		
		ImageView img_dtl = (ImageView)convertView.findViewById(R.id.img_dtl);
		// Only a b_sel of exactly 1 shows chk_sel; null, 0, 2 or any other value shows chk_empty.
		if(b_sel!=null && b_sel==1){
			img_dtl.setImageResource(R.drawable.chk_sel);
		}else{
			img_dtl.setImageResource(R.drawable.chk_empty);
		}
		
		return convertView;
	}

    /**
     * Copies the view's text into a new SpannableString. Each URLSpan is swapped for a
     * URLSpanNoUnderline with the same URL and the same start and end. The copy is then set back
     * on the view, so the links keep their targets and change only how they are drawn.
     */
    private void stripUnderlines(TextView textView) {  
        SpannableString s = new SpannableString(textView.getText());  
        URLSpan[] spans = s.getSpans(0, s.length(), URLSpan.class);  
        for (URLSpan span : spans) {  
            // The range is read before removeSpan, because getSpanStart and getSpanEnd return -1
            // once the span is no longer attached.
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
            // super applies the usual link colour and underline first; the two calls after it then
            // make the text bold and turn the underline off.
            super.updateDrawState(ds);  
            ds.setFakeBoldText(true);
            ds.setUnderlineText(false);  
        }  
    }  
}
