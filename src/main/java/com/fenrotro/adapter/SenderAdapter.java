/*
 * Lists SenderAddr entries with sender name and area, and runs a delete mode for them. Each delete
 * TextView bound in getView is remembered so setShow and setHide can switch them all together.
 * delposition keeps the outside textView visible while entries remain. Once the list is empty it
 * hides that control and sets SenderListActivity.btn_falg. addAll, del and reducing update the
 * static setSize counter; add and update leave it unchanged.
 */
package com.fenrotro.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenrotro.activity.SenderListActivity;
import com.fenrotro.db.entity.SenderAddr;
import com.teldavio.jyhk88.R;

import java.util.ArrayList;
import java.util.List;

public class SenderAdapter extends BaseAdapter{
	
	private List<SenderAddr> order;
	private LayoutInflater inflater;
	private int resouce;
	private List<TextView> textViews = new ArrayList<TextView>();
	/**
	 * Static, so every SenderAdapter instance shares it, and each constructor call overwrites it
	 * with the new list's size.
	 */
	private static int setSize = 0;
	private TextView textView;
	
	public SenderAdapter(Context context, List<SenderAddr> order, int resouce,TextView textView) {
		this.order = order;
		this.resouce = resouce;
		inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.textView = textView;
		setSize = order.size();
	}
	
	public int getSetSize(){
		return setSize;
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
		SenderAddr senderAddr = order.get(position);
		ItemTitle.setText(senderAddr.getSender());
		ItemText.setText(senderAddr.getSenderArea());
		
		
		// Recycled rows add their delete view again, so the list can hold repeats; toggling
		// visibility twice on one view does no harm.
		textViews.add(delete);
		
		return convertView;
	}
	
	public void addAll(List<SenderAddr> addList){
		order.addAll(addList);
		setSize=setSize+addList.size();
	}
	
	public void add(SenderAddr s){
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
     * With entries left, the outside control stays visible. When the list is empty, the delete
     * views are hidden, the control's background is reset, btn_falg is set true and the control is
     * hidden.
     */
    public void  delposition(){
    	if(order.size()>0){
    		textView.setVisibility(View.VISIBLE);
    	}else{
    		setHide();
    		textView.setBackgroundResource(R.drawable.delete);
    		SenderListActivity.btn_falg=true;
    		textView.setVisibility(View.GONE);
    	}
    }
	
	public void del(SenderAddr senderAddr){
		for(int i=0;i<order.size();i++){
			// Ids are compared with equals on the stored entry, so those ids must be non-null;
			// only the first match is removed and counted.
			if(order.get(i).getId().equals(senderAddr.getId())){
				order.remove(i);
				setSize--;
				break;
			}
		}
	}
	
	public  void update(SenderAddr senderAddr){
		for(int i = 0;i<order.size();i++){
			if(order.get(i).getId().equals(senderAddr.getId())){
				// The replacement keeps the matched entry's position in the list.
				order.set(i, senderAddr);
				break;
			}
		}
	}
	/**
	 * Clears the list and sets the shared count back to 0.
	 */
	public void reducing(){
		setSize=0;
		order.clear();
	}

}
