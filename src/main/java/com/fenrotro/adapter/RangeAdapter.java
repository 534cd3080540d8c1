/*
 * Shows RangeBean entries as rows of site code, site name and two flags. Each flag is shown as "是"
 * when its value is "1" and as "否" otherwise. Rows reuse convertView. add and del change the
 * backing list and keep the static counter setSize in step with it.
 */
package com.fenrotro.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenrotro.bean.RangeBean;
import com.teldavio.jyhk88.R;

import java.util.List;

public class RangeAdapter extends BaseAdapter{	
	private List<RangeBean> list;
	private LayoutInflater inflater;
	private int resouce;
	/**
	 * Static, so one count is shared by every RangeAdapter instance; each constructor call
	 * overwrites it with that list's size.
	 */
	private static int setSize = 0;
	public int getSetSize(){
		return setSize;
	}
	
	public RangeAdapter(Context context, List<RangeBean> list, int resouce) {
		this.list = list;
		this.resouce = resouce;
		inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		setSize = list.size();
	}

	
	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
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
		TextView tv_recpayFlag = (TextView)convertView.findViewById(R.id.tv_recpayFlag);
	    TextView tv_ablePayFlag = (TextView)convertView.findViewById(R.id.tv_ablePayFlag);
		TextView tv_siteCode = (TextView)convertView.findViewById(R.id.tv_siteCode);
		TextView tv_siteName = (TextView)convertView.findViewById(R.id.tv_siteName);
	    
		RangeBean range = list.get(position);
		tv_siteCode.setText(range.getSiteCode());
		tv_siteName.setText(range.getSiteName());
		// "1".equals is already false for null, so null, "0", "" or any other value shows "否".
		if(range.getAblePayFlag()!=null && "1".equals(range.getAblePayFlag())){
			tv_ablePayFlag.setText("是");
		}else{
			tv_ablePayFlag.setText("否");
		}
		
		if(range.getRecpayFlag()!=null && "1".equals(range.getRecpayFlag())){
			tv_recpayFlag.setText("是");
		}else{
			tv_recpayFlag.setText("否");
		}		
		return convertView;
	}
	
	/**
	 * The count grows by the batch size: 3 rows plus a 2-row batch gives setSize 5. No
	 * notifyDataSetChanged is issued here.
	 */
	public void add(List<RangeBean> addList){
		list.addAll(addList);
		setSize=setSize+addList.size();
	}
	
	/**
	 * Only the first entry with an equal site code is removed, and setSize drops by one. If
	 * nothing matches, neither the list nor the count changes. The site codes of the list entries
	 * must be non-null, because equals is called on them.
	 */
	public void del(RangeBean sendAddr){
		for(int i=0;i<list.size();i++){
			if(list.get(i).getSiteCode().equals(sendAddr.getSiteCode())){
				list.remove(i);
				setSize--;
				break;
			}
		}
	}
	
	
	
	

}
