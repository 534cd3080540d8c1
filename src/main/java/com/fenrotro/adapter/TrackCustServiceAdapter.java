/*
 * Lists customer-service entries from Dict items. Each row's title joins the item's code, the
 * character 转 and one user name that is fixed at construction, and a second line shows the item's
 * name as a WeChat id. Rows are reused when a recycled view is given.
 */
package com.fenrotro.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenrotro.bean.Dict;
import com.teldavio.jyhk88.R;

import java.util.List;

public class TrackCustServiceAdapter extends BaseAdapter {
	
	private Context context_track;
	private List<Dict> lobj;
	private LayoutInflater inflater;
	private int resouce;
	
	/**
	 * Set once in the constructor and appended to the title of every row.
	 */
	private String uname;
	
	public TrackCustServiceAdapter(Context context,
			List<Dict> lobj, int resource,String uname) {
		this.context_track = context;
		this.lobj = lobj;
		this.resouce = resource;

		inflater = (LayoutInflater) context
			.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		this.uname = uname;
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
		// Ids are positions, not a key taken from the Dict entry.
		return position;
	}

	@Override
	public View getView(int index, View convertView, ViewGroup parent) {
		if (convertView == null)
			convertView = inflater.inflate(resouce, null);
		int position = index;
		Dict o = lobj.get(position);
		String code = o.getCode();
		String name = o.getName();
		
		TextView tv_name = (TextView) convertView.findViewById(R.id.tv_name);
		
		TextView tv_rem = (TextView) convertView.findViewById(R.id.tv_rem);
		
		// For example, code "A1" with uname "u" shows "A1转u"; a null on either side shows as
		// "null".
		tv_name.setText(code+"转"+uname);
		
		tv_rem.setText("客服微信号:"+name);
		
		return convertView;
	}
}
