/*
 * Renders Bag entries as rows: company name, optionally followed by a site name, the number after
 * the "运单号:" prefix, goods type, a company logo found by drawable name, and a status line. Each
 * row's right-hand area carries its position as a tag. Clicks on that area go through this
 * adapter's onClick to the OnBagItemRightCallback given at construction, which can read the tag to
 * tell which row was tapped.
 */
package com.fenrotro.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenrotro.bean.Bag;
import com.fenrotro.util.KDCommon;
import com.teldavio.jyhk88.R;

import com.fenrotro.widget.CircleImageView;

import java.util.List;

public class TrackBagsAdapter extends BaseAdapter implements View.OnClickListener{
	/**
	 * Only the value 1 appends the bracketed site name to the company name; any other value shows
	 * the company name alone.
	 */
	private Integer fb_more_depot = 0;
	private Context context_track;
	private List<Bag> bags;
	private int resouce;
	private LayoutInflater inflater; 
	private OnBagItemRightCallback mCallback;
	public interface OnBagItemRightCallback {
        void click(View v);  
    }  
	public TrackBagsAdapter(Context context, List<Bag> bags, int resouce, int moreDepot, OnBagItemRightCallback callback) {
		this.context_track = context;
		this.bags = bags;
		this.resouce = resouce;
		inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.fb_more_depot = moreDepot;
		this.mCallback = callback;
	}

	@Override
	public int getCount() {
		return bags.size();
	}

	@Override
	public Object getItem(int position) {
		return bags.get(position);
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
		
		Bag bag = bags.get(position);
		String cc = bag.getCc();
		// The status is trimmed before it is compared, so getCc_status must not return null.
		String cc_status = bag.getCc_status().trim();
		String goods_type = bag.getGoods_type();
		String traffic_co_name = bag.getTraffic_co_name();
		String comes_at = "";
		comes_at = KDCommon.getInstance().getStr(bag.getComes_at(), "");
		String weight = bag.getWeight();
		String rem = KDCommon.getInstance().getStr(bag.getRem(), "");
		// comes_at keeps everything after its first five characters when it is longer than five; a
		// 16-character value keeps its last 11.
		if(comes_at!=null && comes_at.length()>5){
			comes_at = comes_at.substring(5);
		}
		
		String site_name = bag.getSite_name();
		// A null site name and the literal "管理中心" are both treated as no site, so no bracketed
		// suffix is added.
		if("管理中心".equals(site_name)||site_name==null)site_name = "";
		
		Boolean bl = fb_more_depot==1;
		TextView tv_name = (TextView)convertView.findViewById(R.id.tv_name);
		if(bl&&!"".equals(site_name)){
			tv_name.setText(traffic_co_name+"【"+site_name+"】");
		}else{
			tv_name.setText(traffic_co_name);
		}
		 
		TextView tv_bc = (TextView)convertView.findViewById(R.id.tv_bc);
		tv_bc.setText("运单号:"+cc);		
		TextView tv_gt = (TextView)convertView.findViewById(R.id.tv_gt);
		tv_gt.setText(goods_type);
		
		CircleImageView img_coname = (CircleImageView)convertView.findViewById(R.id.img_coname);
		String imgname = bag.getImgname();
		if(imgname==null)imgname="";
		// ".png" is removed so a file name maps to a drawable name, for example "abc.png" becomes
		// "abc". A missing or empty name falls back to "logo". If nothing matches, the image keeps
		// whatever it held before.
		imgname = imgname.replace(".png", "");
		if("".equals(imgname)){
			imgname = "logo";
		}
		int data_img = context_track.getResources().getIdentifier(imgname, "drawable", context_track.getPackageName()); 
        if(data_img>0){
        	img_coname.setImageResource(data_img);
        }	
		
		
		TextView tv_status = (TextView)convertView.findViewById(R.id.tv_status);
		tv_status.setText(cc_status);
		// For the status "已到件", the status text is replaced by the shortened comes_at, a space,
		// the weight and "KG"; a weight of "12" ends the text with "12KG".
		if("已到件".equals(cc_status))
		tv_status.setText(comes_at+" "+weight+"KG");
		
		RelativeLayout layout_right=(RelativeLayout) convertView.findViewById(R.id.layout_right);
		layout_right.setOnClickListener(this);
		// The tag is set on every bind because a recycled view may still carry another row's
		// position.
		layout_right.setTag(position); 
		return convertView;
	}

	@Override  
    public void onClick(View v) {  
        // Passes on the tapped view unchanged, so the callback given to the constructor must be
        // non-null.
        mCallback.click(v);  
    } 

}
