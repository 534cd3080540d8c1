/*
 * Shows each Dict entry's name as one text row, reusing a recycled row when one is given and
 * otherwise inflating the layout passed to the constructor.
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

public class TrackItemAdapter extends BaseAdapter {
	private Context context_track;
	private List<Dict> lobj;
	private LayoutInflater inflater;
	private int resouce;
	
	/**
	 * resource is the layout id for new rows and must contain a TextView with id tv_name.
	 */
	public TrackItemAdapter(Context context, List<Dict> lobj, int resource) {
		this.context_track = context;
		this.lobj = lobj;
		this.resouce = resource;

		inflater = (LayoutInflater) context
		.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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
		// The position is returned as the id, so ids are not tied to the Dict entries.
		return position;
	}

	@Override
	public View getView(int index, View convertView, ViewGroup parent) {
		// A reused row only needs its name replaced, since tv_name is the only view this adapter
		// sets.
		if (convertView == null)
			convertView = inflater.inflate(resouce, null);
		
		int position = index;
		Dict o = lobj.get(position);
		
		String name = o.getName();
      
		TextView tv_name = (TextView) convertView.findViewById(R.id.tv_name);
		tv_name.setText(name);
		
		return convertView;
	}
}
