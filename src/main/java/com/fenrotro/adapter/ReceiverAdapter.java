/*
 * Lists ReceiverAddr entries with receiver name and area, and runs a delete mode. getView
 * remembers every delete TextView it binds, so setShow and setHide can switch all of them at once.
 * The textView passed to the constructor is an outside control that delposition keeps visible
 * while entries remain. When the list is empty, delposition hides that control and sets
 * ReceiverListActivity.btn_falg. addAll, del and reducing update the static setSize counter; add
 * and update do not.
 */
package com.fenrotro.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenrotro.activity.ReceiverListActivity;
import com.fenrotro.db.entity.ReceiverAddr;
import com.teldavio.jyhk88.R;

import java.util.ArrayList;
import java.util.List;

public class ReceiverAdapter extends BaseAdapter{
	
	private List<ReceiverAddr> order;
	private LayoutInflater inflater;
	private int resouce;
	/**
	 * Grows on every getView call; a recycled row adds its delete view again, which does not
	 * matter because setShow and setHide only set visibility.
	 */
	private List<TextView> textViews = new ArrayList<TextView>();
	/**
	 * Static, so all ReceiverAdapter instances share one count, and each constructor call resets
	 * it.
	 */
	private static int setSize = 0;
	private TextView textView;
	
	public int getSetSize(){
		return setSize;
	}
	
	public ReceiverAdapter(Context context, List<ReceiverAddr> order, int resouce,TextView textView) {
		this.order = order;
		this.resouce = resouce;
		inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.textView = textView;
		setSize = order.size();
	}
	
	@Override
	public int getCount() {
		return order.size();
	}

	@Override
	public Object getItem(int position) {
		return order.get(position);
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
		TextView ItemTitle = (TextView) convertView.findViewById(R.id.ItemTitle);
		TextView ItemText = (TextView) convertView.findViewById(R.id.ItemText);
		TextView delete = (TextView) convertView.findViewById(R.id.delete);
		ReceiverAddr receiverAddr = order.get(position);
		ItemTitle.setText(receiverAddr.getReceiver());
		ItemText.setText(receiverAddr.getReceiverArea());
		
		textViews.add(delete);
		
		return convertView;
	}
	
	public void addAll(List<ReceiverAddr> addList){
		order.addAll(addList);
		setSize=setSize+addList.size();
	}
	
	public void add(ReceiverAddr s){
		order.add(s);
	}
	
	public void setShow(){
		for(TextView textView : textViews){
			textView.setVisibility(View.VISIBLE);
		}
	}
	
	public void setHide(){
		for(TextView textView : textViews){
			textView.setVisibility(View.GONE);
		}
	}
	
    /**
     * Meant to be called after the list changes. With entries left, the outside control is shown.
     * With none, every delete view is hidden, the control gets the delete background, btn_falg
     * becomes true and the control is hidden.
     */
    public void  delposition(){
    	if(order.size()>0){
    		textView.setVisibility(View.VISIBLE);
    	}else{
    		setHide();
    		textView.setBackgroundResource(R.drawable.delete);
    		ReceiverListActivity.btn_falg=true;
    		textView.setVisibility(View.GONE);
    	}
    }
	
	public void del(ReceiverAddr receiverAddr){
		for(int i=0;i<order.size();i++){
			// Ids are compared with equals, so the entries' ids must be non-null. Only the first
			// match is removed.
			if(order.get(i).getId().equals(receiverAddr.getId())){
				order.remove(i);
				setSize--;
				break;
			}
		}
	}
	
	public void update(ReceiverAddr receiverAddr){
		for(int i = 0;i<order.size();i++){
			if(order.get(i).getId().equals(receiverAddr.getId())){
				// Replaces the first entry with the same id at its current position; if no id
				// matches, the list is left as it was.
				order.set(i, receiverAddr);
				break;
			}
		}
	}
	
	// returns the last entry of list2 that list1 does not contain
	public ReceiverAddr dd(List<ReceiverAddr> list1,List<ReceiverAddr> list2){
		ReceiverAddr receiverAddr = null;
		// Membership uses list1.contains, that is, equals on ReceiverAddr. With list1 [a] and
		// list2 [a, b, c], first b and then c are assigned, and c is returned. An empty list2
		// returns null.
		for(ReceiverAddr receiverAddr2 : list2){
			if(!list1.contains(receiverAddr2)){
				receiverAddr=receiverAddr2;
			}
		}
		return receiverAddr;
	}
	/**
	 * Clears the shared list and resets the static count, so getSetSize returns 0 afterwards.
	 */
	public void reducing(){
		setSize=0;
		order.clear();
	}


}
