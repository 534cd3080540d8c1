/*
 * Backs a list of order records, each row showing the order number, sender and receiver, and lets
 * callers append records or remove one by id. The static setSize is seeded with the list size in
 * the constructor, adjusted by add and del, and returned by getSetSize.
 */
package com.fenrotro.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenrotro.db.entity.OrderRecord;
import com.teldavio.jyhk88.R;

import java.util.List;

public class HistoryOrderAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<OrderRecord> order;

	private int resouce;
	/**
	 * Static, so every instance reads and writes the same value, and the most recently constructed
	 * adapter resets it.
	 */
	private static int setSize;

	public int getSetSize() {
		return HistoryOrderAdapter.setSize;
	}

	public HistoryOrderAdapter(Context context, List<OrderRecord> order, int resouce) {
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
		// convertView is recycled when present, and all three fields are set on every call.
		if (convertView == null)
			convertView = inflater.inflate(this.resouce, null);

		TextView tOrderNo = (TextView) convertView.findViewById(R.id.tv_billcode);
		TextView tSender = (TextView) convertView.findViewById(R.id.tv_sender);
		TextView tReceiver = (TextView) convertView.findViewById(R.id.tv_receiver);

		OrderRecord or = (OrderRecord) order.get(position);

		tOrderNo.setText(or.getOrderNo());
		tSender.setText(or.getSender());
		tReceiver.setText(or.getReceiver());

		return convertView;
	}

	/**
	 * The counter grows by exactly the number of records appended; the view redraws only after
	 * notifyDataSetChanged.
	 */
	public void add(List<OrderRecord> list) {
		this.order.addAll(list);
		setSize += list.size();
	}

	/**
	 * Compares ids with equals and stops after the first match, so duplicates beyond it stay. The
	 * counter drops only when a record is removed.
	 */
	public void del(OrderRecord orderRecord){
		for (int i=0;i<order.size();i++) {
			if (order.get(i).getId().equals(orderRecord.getId())) {
				order.remove(i);
				setSize --;
				break ;
			}
		}
	}
}
