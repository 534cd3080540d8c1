/*
 * Lists the Bags of a bill as numbered detail rows. Each row shows a one-based sequence number,
 * the carrier and waybill with an optional site suffix, the goods type, the arrival time and the
 * weight. A view from convertView is reused when one is supplied, and every field is written again
 * for each position.
 */
package com.fenrotro.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenrotro.bean.Bag;
import com.teldavio.jyhk88.R;

import java.util.List;

public class TrackBillDtlAdapter extends BaseAdapter {
	/**
	 * 侨运单已经管理我的账单列表
	 * */
	private Context context_track;
	private List<Bag> bags;
    private LayoutInflater inflater;
    private int resouce;
    /**
     * Only 1 turns on the site suffix; the constructor takes a primitive int, so this field is
     * never null.
     */
    private Integer fb_jiyun_site_more = 0;
    
    public TrackBillDtlAdapter(Context context,List<Bag> bags,int resouce,int fb_jiyun_site_more){
    	this.context_track = context;
    	this.bags = bags;
    	this.resouce = resouce;
    	this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    	this.fb_jiyun_site_more = fb_jiyun_site_more;
    }
	@Override
	public int getCount() {
		return this.bags.size();
	}

	@Override
	public Object getItem(int position) {
		return this.bags.get(position);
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

		// 从集合中获取对应索引的Bag对象
		Bag bag = this.bags.get(position);

		String cc = bag.getCc();
		String goods_type = bag.getGoods_type();
		String traffic_co_name = bag.getTraffic_co_name();
		String comes_at = bag.getComes_at();
		String weight = bag.getWeight();
		String rem = bag.getRem();
		String w_rem_str = rem;
		 
		if(w_rem_str==null || "null".equals(w_rem_str))w_rem_str = "";
		
		
		String site_name = bag.getSite_name();
		boolean fb = fb_jiyun_site_more==1 ?true:false;
		// A site named as the management centre counts as no site and gets no suffix.
		if(site_name==null || "管理中心".equals(site_name)){
			site_name = "";
		} 
		
		((TextView)convertView.findViewById(R.id.tv_xh)).setText(""+(position+1));
		//添加网点后缀
		TextView tv_coinfo = ((TextView)convertView.findViewById(R.id.tv_coinfo));
		// Example: position 0 shows 1; with the flag at 1 and site A the info reads "carrier
		// waybill【A】". The arrival time is shown in full, with no year removed.
		if(fb && !"".equals(site_name))
			tv_coinfo.setText(traffic_co_name+" "+cc+"【"+site_name+"】");
			else 
			tv_coinfo.setText(traffic_co_name+" "+cc);
		((TextView)convertView.findViewById(R.id.tv_gt)).setText(goods_type);
		((TextView)convertView.findViewById(R.id.tv_at)).setText(comes_at);
		((TextView)convertView.findViewById(R.id.tv_weight)).setText(weight); 
		
		return convertView;
	}

}
