/*
 * Renders each Bill as a list row. The row shows a shortened carrier name with the waybill number,
 * the latest operation time and text, and the carrier logo. Its status line reads signed or in
 * transit and adds the piece count. A view from convertView is reused when the list supplies one,
 * so every text is written again for each position.
 */
package com.fenrotro.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenrotro.bean.Bill;
import com.teldavio.jyhk88.R;

import com.fenrotro.widget.CircleImageView;

import java.util.List;

public class TrackBagscxAdapter extends BaseAdapter {
	/**
	 * 侨运单已经管理我的账单列表
	 * */
	private Context context_track;
	private List<Bill> bills;
    private LayoutInflater inflater;
    private int resouce;
    
    public TrackBagscxAdapter(Context context,List<Bill> bills,int resouce){
    	this.context_track = context;
    	this.bills = bills;
    	this.resouce = resouce;
    	this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }
	@Override
	public int getCount() {
		return this.bills.size();
	}

	@Override
	public Object getItem(int position) {
		return this.bills.get(position);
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

		// 从集合中获取对应索引的Bill对象
		Bill bill = this.bills.get(position);
	 
		bill.getId();
		bill.getK_no();
		String cc = bill.getCc();  
		// Both simplified and traditional forms of the two courier words are removed, leaving only
		// the brand part; a null co_name throws here.
		String co_name = bill.getCo_name().replaceAll("速递", "").replaceAll("快递", "").replaceAll("速遞", "").replaceAll("快遞", "");
		bill.getPiece();
		bill.getWeight();
		bill.getRec_at();
		bill.getOrder_type();
		String opt_at = bill.getOpt_at();
		String opt_content = bill.getOpt_content();
		bill.getBill_status();
		bill.getAccept_man();
		bill.getAccept_man_phone();
		bill.getAccept_man_address();
		bill.getRem();
		bill.getWeight_bill();
		bill.getFee_bill();
		bill.getBill_rem();
		String bill_sts ="";
		String cnt_s = bill.getCnt_f();
		// a null b_sign takes the "0" default before it is trimmed.
		String b_sign = bill.getB_sign();
		if(b_sign==null)b_sign="0";
		b_sign = b_sign.trim();
		// Only "1" counts as signed; every other value, including the "0" default, shows in
		// transit.
		if("1".equals(b_sign)){
			System.out.println("sign:"+cc);
			bill_sts = "已签收";
		}else{ 
			bill_sts ="在途中";
		}
		
		// Example: signed with cnt_f "3" gives 已签收【共3件】; a null count appears as the text null.
		bill_sts+="【共"+cnt_s+"件】";
		System.out.println(cc+":"+bill_sts);
		((TextView)convertView.findViewById(R.id.tv_name)).setText(co_name+" "+cc);
		((TextView)convertView.findViewById(R.id.tv_bc)).setText("".equals(opt_at)?bill.getRec_at():opt_at);
		((TextView)convertView.findViewById(R.id.tv_gt)).setText(opt_content);
	 	// The logo lookup strips .png and uses logo for an empty name; when no drawable matches,
	 	// the reused view keeps whatever image it showed before.
	 	CircleImageView civ = (CircleImageView)convertView.findViewById(R.id.img_coname);
		String img = bill.getImgname();
		if(img==null)img="";
		img = img.replace(".png", "");
		if("".equals(img))img="logo";
		int imgid = context_track.getResources().getIdentifier(img, "drawable", context_track.getPackageName());
		if(imgid>0)
	          civ.setImageResource(imgid);
		((TextView)convertView.findViewById(R.id.tv_status)).setText(bill_sts);
		return convertView;
	}

}
