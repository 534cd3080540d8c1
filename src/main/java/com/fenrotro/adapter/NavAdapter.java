/*
 * Builds the rows of a navigation list from NavEntity items and inflates a new view on every call.
 * An entry named "divide" gets the divider layout. Every other entry gets the item layout, filled
 * with its name, its hint text and, when the hint image name matches a drawable, a hint icon.
 * getView also reads the entry after the current one so the last row of each nav group can be told
 * apart.
 */
package com.fenrotro.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenrotro.bean.NavEntity;
import com.teldavio.jyhk88.R;

import java.util.List;

public class NavAdapter extends BaseAdapter{
	
	private Context context;
	private List<NavEntity> lobj;
	/**
	 * Layout inflated for ordinary rows; resouce_divide is the layout used for "divide" rows.
	 */
	private int resouce;
	private LayoutInflater inflater; 
	private int resouce_divide; 
	
	public NavAdapter(Context context, List<NavEntity> lobj, int resouce, int resouce_divide) {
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
	public View getView(int position, View convertView, ViewGroup parent) {
		
		// The next entry is read only when one exists: with 5 entries, position 4 leaves
		// nav_obj_next null, which counts as the end of a group below.
		int nav_num = lobj.size();
		NavEntity nav_obj_next = null;
		if(nav_num>(1+position)){
			nav_obj_next = lobj.get(position+1);
		}
		NavEntity nav_obj = lobj.get(position);
		if("divide".equals(nav_obj.getName())){
			System.out.println("divide_OKOKOKOK");
			View v = inflater.inflate(resouce_divide, null);
			return v;
		}
		// convertView is not used, so each row starts from the layout's default image visibility
		// and divider state.
		View view = inflater.inflate(resouce, null);
		String id = nav_obj.getId();
		String name = nav_obj.getName();
		// Concatenating with "" turns a null getter result into the text "null", so none of these
		// strings is null.
		String hint = "" + nav_obj.getHint();
		String img_nav = "" + nav_obj.getImg_nav();
		String img_hint = "" + nav_obj.getImg_hint();
		String nav_class = "" + nav_obj.getNav_class();
		String nav_group = "" + nav_obj.getNav_group();
		TextView tv_name = (TextView)view.findViewById(R.id.tv_name);
		tv_name.setText(name);
		if(!"".equals(img_hint)){
			// getIdentifier returns 0 when no drawable has that name, so the hint icon is shown
			// only on a real match.
			int data_img_hint = context.getResources().getIdentifier(img_hint, "drawable", context.getPackageName()); 
			ImageView img_hint_ = (ImageView)view.findViewById(R.id.img_hint);
	        if(data_img_hint>0){
	        	img_hint_.setImageResource(data_img_hint);
	        	img_hint_.setVisibility(View.VISIBLE);
	        }
		}
		TextView tv_hint = (TextView)view.findViewById(R.id.tv_hint);
		tv_hint.setText(hint);
		if(!"".equals(img_hint)){
			// The colour change depends only on img_hint being non-empty, not on whether its
			// drawable was found.
			tv_hint.setTextColor(context.getResources().getColor(R.color.font_color_main));
		}
		
		// the last item of a group hides its bottom divider
		if(nav_obj_next==null || !nav_obj_next.getNav_group().equals(nav_obj.getNav_group())){
			view.findViewById(R.id.bottom_divider).setVisibility(View.INVISIBLE);
		}
		
		return view;
	}
}
