/*
 * Shows a feedback thread as chat rows. Each row holds the message text and a line with the sender
 * name and time. A message whose sender id equals the user id given at construction is
 * right-aligned with the customer icon shown, and any other message is left-aligned with the
 * courier icon shown. Recycled rows are reused and reset in both branches.
 */
package com.fenrotro.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenrotro.bean.FeeBack;
import com.teldavio.jyhk88.R;

import java.util.List;

public class TrackFeeBacksAdapter extends BaseAdapter {
	
	private Context context_track;
	private List<FeeBack> feebacks;
	/**
	 * Id of the current user; messages sent from this id are drawn on the customer side.
	 */
	private String uname_id;
	private LayoutInflater inflater;
	private int resouce;
	
	public TrackFeeBacksAdapter(Context context,
			List<FeeBack> feebacks, int resource, String uname_id) {
		this.context_track = context;
		this.feebacks = feebacks;
		this.resouce = resource;
		this.uname_id = uname_id;

		inflater = (LayoutInflater) context
			.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return feebacks.size();
	}

	@Override
	public Object getItem(int position) {
		return feebacks.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position serves as the id, so ids shift when messages are inserted.
		return position;
	}

	@Override
	public View getView(int index, View convertView, ViewGroup parent) {
		if (convertView == null)
			convertView = inflater.inflate(resouce, null);
		int position = index;
		FeeBack o = feebacks.get(position);
		o.getId();
		o.getK_no();
		String rem = o.getRem();
		String u_id = o.getU_id();
		String u_name = o.getU_name();
		String u_at = o.getU_at();
		
		TextView tv = (TextView) convertView.findViewById(R.id.tv_status_content);
		tv.setText(rem);
		
		TextView tv_status_time = (TextView) convertView.findViewById(R.id.tv_status_time);
		// The sender name and time are joined by a space; a null value prints as "null".
		tv_status_time.setText(u_name + " " +u_at);
		
		ImageView img_k_co = (ImageView) convertView.findViewById(R.id.img_k_co);
		
		ImageView img_k_cust = (ImageView) convertView.findViewById(R.id.img_k_cust);
		
		// Exact string match on ids; u_id must be non-null because equals is called on it.
		if(u_id.equals(uname_id)){
			//为[客户],左边的小人为透明
			img_k_co.setVisibility(View.INVISIBLE);
			img_k_cust.setVisibility(View.VISIBLE);
			//布局居右
			tv.setGravity(Gravity.RIGHT);
			// Rows are recycled, so each branch sets the visibility and gravity of both sides.
			tv_status_time.setGravity(Gravity.RIGHT);
		}else{
			//为[快递员],右边的小人为透明
			img_k_cust.setVisibility(View.INVISIBLE);			
			// The courier icon is made visible again in case the reused row last showed a customer
			// message.
			img_k_co.setVisibility(View.VISIBLE);
			tv.setGravity(Gravity.LEFT);
			tv_status_time.setGravity(Gravity.LEFT);
		}
		
		return convertView;
	}

}
