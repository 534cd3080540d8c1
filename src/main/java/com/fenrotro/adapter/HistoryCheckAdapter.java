/*
 * Backs a list of check records, showing each record's bill code and details, and lets callers
 * append records or remove one by id. A static counter, set to the list size in the constructor
 * and kept in step by add and del, is what getSetSize reports.
 */
package com.fenrotro.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenrotro.db.entity.CheckRecord;
import com.teldavio.jyhk88.R;

import java.util.List;

public class HistoryCheckAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<CheckRecord> order;

	private int resouce;
	/**
	 * Static, so it is shared by every instance, and constructing another adapter overwrites it.
	 */
	private static int setSize;

	public int getSetSize() {
		return HistoryCheckAdapter.setSize;
	}

	public HistoryCheckAdapter(Context context, List<CheckRecord> order, int resouce) {
		this.order = order;
		this.resouce = resouce;
		this.inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		setSize = order.size();
	}

	@Override
	public int getCount() {
		return this.order.size();
	}

	@Override
	public Object getItem(int position) {
		return this.order.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// convertView is reused when given; both TextViews are rewritten every time, so no old
		// text remains.
		if (convertView == null)
			convertView = inflater.inflate(this.resouce, null);

		TextView tOrderNo = (TextView) convertView.findViewById(R.id.tv_billcode);
		TextView tSender = (TextView) convertView.findViewById(R.id.details);

		CheckRecord or = (CheckRecord) order.get(position);

		tOrderNo.setText(or.getBillcode());
		tSender.setText(or.getDetails());

		return convertView;
	}

	/**
	 * Appends to the backing list and raises the counter by the same amount; the caller must call
	 * notifyDataSetChanged for the list to redraw.
	 */
	public void add(List<CheckRecord> list) {
		this.order.addAll(list);
		setSize += list.size();
	}

	/**
	 * Removes only the first record whose id equals the given record's id, and lowers the counter
	 * once. With no match, neither the list nor the counter changes.
	 */
	public void del(CheckRecord oRecord){
		for (int i=0;i<order.size();i++) {
			if (order.get(i).getId().equals(oRecord.getId())) {
				order.remove(i);
				setSize --;
				break ;
			}
		}
	}
}
