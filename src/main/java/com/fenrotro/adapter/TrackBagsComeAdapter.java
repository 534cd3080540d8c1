/*
 * Builds one list row per Bag from a layout that is inflated fresh on every call, showing the
 * carrier name, the waybill number, the goods type, the carrier logo, the arrival status and a
 * selection check image. The carrier name gets a site suffix only when the site-more flag is 1.
 * Each row has two clickable areas, and each carries its row position as its tag. onClick passes
 * every click on to the DefCallback given by the caller, which must read that tag to find the bag.
 * The toggle area is hidden unless the kb_gj string resource equals "1".
 */
package com.fenrotro.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenrotro.bean.Bag;
import com.teldavio.jyhk88.R;

import com.fenrotro.widget.CircleImageView;

import java.util.List;

public class TrackBagsComeAdapter extends BaseAdapter implements View.OnClickListener{
	/**
	 * 侨运单已到件列表
	 * */
	private Context context_track;
	private List<Bag> bags;
    private LayoutInflater inflater;
    private int resouce;
    
    private DefCallback mCallback;
    /**
     * Only the value 1 turns on the site suffix; a null passed to the constructor throws when
     * getView unboxes it at the comparison.
     */
    private Integer fb_jiyun_site_more = 0;
    
    public TrackBagsComeAdapter(Context context,List<Bag> bags,int resouce,Integer fb_jiyun_site_more,DefCallback mCallback){
    	this.context_track = context;
    	this.bags = bags;
    	this.resouce = resouce;
    	this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    	this.fb_jiyun_site_more = fb_jiyun_site_more;
    	
        this.mCallback = mCallback;
    }
    /**
     * Receives every click from a row's check area and toggle area; the clicked view's tag holds
     * the row position as an Integer.
     */
    public interface DefCallback {
        void click(View v);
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
	    public void onClick(View v) {
	        mCallback.click(v);
	    }
	/**
	 * convertView is ignored and a new view is inflated each time, so no text, image or visibility
	 * set for an earlier row can carry over into this one.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// 将布局转换View对象
		View mView = this.inflater.inflate(this.resouce, null);
		// 从集合中获取对应索引的Bag对象
		Bag bag = this.bags.get(position);

		String cc = bag.getCc();
		// The status is trimmed so that surrounding spaces do not stop the match with the arrived
		// label below; a null status throws here.
		String cc_status = bag.getCc_status().trim();
		String goods_type = bag.getGoods_type();
		String traffic_co_name = bag.getTraffic_co_name();
		String comes_at = bag.getComes_at();
		String weight = bag.getWeight();
		String rem = bag.getRem();
		Integer b_sel = bag.getB_sel();
		
		String w_rem_str = rem; 
		if(comes_at==null)comes_at="";
		// Dropping the first five characters removes the leading year and its separator; a value
		// of five characters or fewer is kept whole.
		if(comes_at.length()>5)comes_at = comes_at.substring(5);  //去掉年份部分
		//排除null
		if(b_sel==null)b_sel = 0;
		if(w_rem_str==null || "null".equals(w_rem_str))w_rem_str = "";
		
		String site_name = bag.getSite_name();
		boolean fb = fb_jiyun_site_more==1 ?true:false;
		// A site named as the management centre counts as no site, so it never gets a suffix.
		if(site_name==null || "管理中心".equals(site_name)){
			site_name = "";
		}
		
		//添加网点后缀
		TextView tv_name = (TextView)mView.findViewById(R.id.tv_name);
		// Example: with the flag at 1 and site A, the name reads carrier【A】; with the flag at 0 or
		// no site, it is the carrier name alone.
		if(fb && !"".equals(site_name))
			tv_name.setText(traffic_co_name+"【"+site_name+"】");
			else 
			tv_name.setText(traffic_co_name);
		((TextView)mView.findViewById(R.id.tv_bc)).setText("运单号:"+cc);
		((TextView)mView.findViewById(R.id.tv_gt)).setText(goods_type);
		CircleImageView civ = (CircleImageView)mView.findViewById(R.id.img_coname);
		String img = bag.getImgname();
		
		if(img==null)img="";
		// The .png extension is removed because resources are looked up by bare name; an empty
		// name falls back to logo, and an unknown name gives 0, which leaves the layout's default
		// image.
		img = img.replace(".png", "");
		if("".equals(img))img="logo";
		int imgid = context_track.getResources().getIdentifier(img, "drawable", context_track.getPackageName());
		if(imgid>0)
	          civ.setImageResource(imgid);
		TextView tv_status = ((TextView)mView.findViewById(R.id.tv_status));
		tv_status.setText(cc_status);
		// For arrived bags the status text is replaced by the shortened time and the weight, e.g.
		// weight "3.5" gives "<time> 3.5KG".
		if("已到件".equals(cc_status)){
			tv_status.setText(comes_at+" "+weight+"KG");
		}
		
		ImageView chk_sel = ((ImageView)mView.findViewById(R.id.img_chk_sel));
		// A null b_sel was set to 0 above, so only 1 shows the checked image.
		if(b_sel==1)
			chk_sel.setImageResource(R.drawable.chk_sel);
		else chk_sel.setImageResource(R.drawable.chk_empty);
		
		//如果开启关键宝显示开关
		RelativeLayout right_switch =(RelativeLayout)mView.findViewById(R.id.layout_right_switch); 
		TextView tv_right =(TextView)mView.findViewById(R.id.tv_right);
		ImageView img_switch = ((ImageView)mView.findViewById(R.id.img_hint_dtl));
		String kb_gj = context_track.getResources().getString(R.string.kb_gj);
		// Concatenating with an empty string works for any type of b_cb; a null becomes "null" and
		// shows the off state.
		if("1".equals(""+bag.getB_cb())){
			img_switch.setImageResource(R.drawable.switch_on);
			tv_right.setText(R.string.c_op_cb);
		}else{
			img_switch.setImageResource(R.drawable.switch_off);
			tv_right.setText(R.string.c_op_uncb);
		}
		//隐藏右边部分关键宝开关
		if(!"1".equals(kb_gj)){
			right_switch.setVisibility(View.GONE);
			tv_right.setVisibility(View.GONE);
		}
		
		//选中待查订单
		RelativeLayout layout_check_bill =(RelativeLayout)mView.findViewById(R.id.layout_check_bill); 
		layout_check_bill.setOnClickListener(this);
		// The tag is the position as an Integer, which the callback uses to find the clicked bag.
		layout_check_bill.setTag(position);
		//单击关键宝开关
		right_switch.setOnClickListener(this);
		right_switch.setTag(position);
		
		return mView;
	}

}
