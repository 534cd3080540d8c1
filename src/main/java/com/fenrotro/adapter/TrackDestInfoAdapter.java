/*
 * Shows DestInfo entries as a list grouped by a letter taken from each entry's py value. The group
 * key is the upper-cased first character of py, or '#' when py is null or empty. getView shows the
 * letter header only on the first row of a group, found by scanning the list from the top with
 * getPositionForSection. updateListView swaps in a new list and asks the view to redraw.
 */
package com.fenrotro.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.fenrotro.db.entity.DestInfo;
import com.teldavio.jyhk88.R;

import java.util.List;

public class TrackDestInfoAdapter extends BaseAdapter implements SectionIndexer{
	
	private Context context_track;
	private List<DestInfo> lobj;
	private LayoutInflater inflater;
	private int resouce;
	
	/**
	 * The list is expected to be sorted by group key so that the rows of each letter sit together.
	 */
	public TrackDestInfoAdapter(Context context, List<DestInfo> lobj,int resource) {
		this.context_track = context;
		this.lobj = lobj;
		this.resouce = resource;

		inflater = (LayoutInflater) context
			.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	/**
	 * 当ListView数据发生变化时,调用此方法来更新ListView
	 * @param lobj
	 */
	public void updateListView(List<DestInfo> lobj){
		// Only the reference is swapped; notifyDataSetChanged makes the list query getCount and
		// getView again against the new data.
		this.lobj = lobj;
		notifyDataSetChanged();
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
		return position;
	}

	@Override
	public View getView(int index, View convertView, ViewGroup parent) {
		if (convertView == null)
			convertView = inflater.inflate(resouce, null);
		int position = index;
		
		DestInfo o = lobj.get(position);
		
		String py = o.getPy();
		String name = o.getName();
		
		// The displayed letter is trimmed and cut to one character but keeps its case, so
		// "beijing" shows "b" while it groups under 'B'. A py made only of spaces displays an
		// empty letter.
		if(py == null)py = "#";
		if("".equals(py))py = "#";
		py = py.trim();
		
		if (py.length()>0) {
			py = py.substring(0, 1);
		}
		
		TextView tv_letter = (TextView) convertView.findViewById(R.id.tv_letter);
		TextView tv_name = (TextView) convertView.findViewById(R.id.tv_name);
		
		// 分组中的第一项显示首字母
		if(position==getPositionForSection(getSectionForPosition(position))){
			tv_letter.setVisibility(View.VISIBLE);
			tv_letter.setText(py);
		}else
			tv_letter.setVisibility(View.GONE);
		
		tv_name.setText(name);
				
		return convertView;
	}

	@Override
	public int getSectionForPosition(int position) {
		// Uses the upper-cased first char of py as the section; a null or empty py maps to '#'.
		return (int) sectionChar(lobj.get(position).getPy());
	}

	@Override
	public Object[] getSections() {
		return null;
	}
	
	@Override
	public int getPositionForSection(int sectionIndex) {
		// Compares against the same upper-cased first char that getSectionForPosition returns.
		for (int i=0; i < getCount(); i++){
            char firstChar = sectionChar(lobj.get(i).getPy());
            if (firstChar == sectionIndex){
                return i;
            }
        }
		
		// -1 means no row has that key.
		return -1;
	}
	
	/**
	 * Only the first character is used after upper-casing; it is not trimmed, so a leading space
	 * becomes the key itself.
	 */
	private char sectionChar(String py) {
		if (py == null || py.length() == 0) {
			return '#';
		}
		return py.toUpperCase().charAt(0);
	}
	
	private String getAlpha(String str) {
		String abc = str.trim().substring(0, 1).toUpperCase();
		// 正则表达式，判断首字母是否是英文字母
		if (abc.matches("[A-Z]")) {
			return abc;
		} else {
			return "#";
		}
	}
}
