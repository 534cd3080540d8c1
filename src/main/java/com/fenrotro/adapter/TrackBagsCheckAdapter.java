/*
 * Renders Bag entries in the same row layout as TrackBagsAdapter: company name, the number after
 * "运单号:", goods type, a logo looked up by drawable name, and a status line. The company name
 * always appears without a site suffix. Null values of comes_at and rem are normalised in place
 * instead of through a helper. Clicks on each row's right-hand area are passed, with the row
 * position in the view's tag, to the DefCallback given at construction.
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
import com.teldavio.jyhk88.R;

import com.fenrotro.widget.CircleImageView;

import java.util.List;

public class TrackBagsCheckAdapter extends BaseAdapter implements View.OnClickListener{
	
	private Context context_track;
	private List<Bag> bags;
	private int resouce;
	private LayoutInflater inflater; 
	private DefCallback mCallback;
	public interface DefCallback {
        void click(View v);  
    }  
	public TrackBagsCheckAdapter(Context context, List<Bag> bags,
			int resouce, DefCallback callback) {
		this.context_track = context;
		this.bags = bags;
		this.resouce = resouce;
		inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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
		// getCc_status must be non-null, since it is trimmed before the status comparison below.
		String cc_status = bag.getCc_status().trim();
		String goods_type = bag.getGoods_type();
		String traffic_co_name = bag.getTraffic_co_name();
		
		String comes_at = bag.getComes_at();
		
		String weight = bag.getWeight();
		String rem = bag.getRem();
		
		
		Integer b_sel = bag.getB_sel();
		
		// A null comes_at becomes "" so the length check is safe. A value longer than five
		// characters keeps everything after its fifth, so a 16-character value keeps 11.
		if(comes_at==null)comes_at="";
		if(comes_at.length()>5){
			comes_at = comes_at.substring(5);
		}
		
		if(rem==null)rem="";
		// Both null and the literal text "null" count as an empty rem.
		if("null".equals(rem))rem="";
		
		
		String site_name = bag.getSite_name();
		// Only the exact literal "管理中心" is blanked; a null site name stays null.
		if(site_name!=null&&"管理中心".equals(site_name))site_name = "";
		
		TextView tv_name = (TextView)convertView.findViewById(R.id.tv_name);
		tv_name.setText(traffic_co_name);
		
		TextView tv_bc = (TextView)convertView.findViewById(R.id.tv_bc);
		tv_bc.setText("运单号:"+cc);		
		TextView tv_gt = (TextView)convertView.findViewById(R.id.tv_gt);
		tv_gt.setText(goods_type);
		
		CircleImageView img_coname = (CircleImageView)convertView.findViewById(R.id.img_coname);
		String imgname = bag.getImgname();
		if(imgname==null)imgname="";
		imgname = imgname.replace(".png", "");
		// With no logo name, the drawable named "logo" is used. getIdentifier returns 0 for an
		// unknown name, and the image is then left unchanged.
		if("".equals(imgname)){
			imgname = "logo";
		}
		int data_img = context_track.getResources().getIdentifier(imgname, "drawable", context_track.getPackageName()); 
        if(data_img>0){
        	img_coname.setImageResource(data_img);
        }
		
		TextView tv_status = (TextView)convertView.findViewById(R.id.tv_status);
		tv_status.setText(cc_status);
		// For the status "已到件", the status text becomes the shortened arrival time, then the
		// weight with "KG"; otherwise the trimmed status is shown.
		if("已到件".equals(cc_status))
		tv_status.setText(comes_at+" "+weight+"KG");
		
		RelativeLayout layout_right=(RelativeLayout) convertView.findViewById(R.id.layout_right);
		layout_right.setOnClickListener(this);
		// The position is re-tagged on each bind so a recycled row never reports the position of
		// the row it last showed.
		layout_right.setTag(position); 
		return convertView;
	}
	
	@Override  
    public void onClick(View v) {  
        // Passes on the tapped view as it is; the callback must be non-null, and it reads the
        // position from the view's tag.
        mCallback.click(v);  
    } 

}
