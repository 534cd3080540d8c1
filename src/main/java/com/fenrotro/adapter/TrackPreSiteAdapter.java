/*
 * Shows PreSite records in a list view, one inflated row each, with a letter header above the
 * first record of each section. A section is the upper-cased first character of the record's
 * pinyin, or '#' when the pinyin is missing or empty. getView compares the row's own position with
 * getPositionForSection for that row's section to decide whether the header shows.
 */
package com.fenrotro.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.fenrotro.bean.PreSite;
import com.teldavio.jyhk88.R;

import java.util.List;

public class TrackPreSiteAdapter extends BaseAdapter implements SectionIndexer{

	private List<PreSite> lobj;
	private Context context_track;
	private LayoutInflater inflater;
	private int resouce;
	/**
	 * The layout resource must contain views with ids tv_letter and tv_name, because getView looks
	 * both up on every row.
	 */
	public TrackPreSiteAdapter(Context context,List<PreSite> lobj,int resouce){
		this.context_track = context;
		this.lobj = lobj;
		this.resouce = resouce;
		inflater = (LayoutInflater)this.context_track.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	/**
	 * Stores the given list reference itself and then asks the view to redraw.
	 */
	public void updateListView(List<PreSite> list){
		this.lobj = list;
		notifyDataSetChanged();
	}
	@Override
	public int getCount() {
		return lobj.size();
	}

	@Override
	public Object getItem(int arg0) {
		return lobj.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup arg2) {
		if (convertView == null) {
			convertView = inflater.inflate(resouce, null);
		}
		PreSite pobj = lobj.get(position);
		
		String letter = pobj.getPy();
		if(letter == null)letter = "#";
		String s = pobj.getName();
		
		letter = "".equals(letter)?"#":letter;
		
		// Whitespace-only pinyin trims to an empty string, and the length check then leaves it
		// empty instead of calling substring on it.
		letter = letter.trim();
		if(letter.length()>0)
			letter = letter.substring(0,1);
		
		TextView tvl = (TextView)convertView.findViewById(R.id.tv_letter);
		TextView tvn = (TextView)convertView.findViewById(R.id.tv_name);
		
		// show the letter header only on the first item of each section
		int section = getSectionForPosition(position);
		int psection = getPositionForSection(section);
		// Visibility is set in both branches because a recycled convertView keeps whatever its
		// previous row left. Example: the pinyin values beijing, Baoding and chengdu give sections
		// 'B', 'B' and 'C'. Rows 0 and 2 show the headers "b" and "c" with their stored case, and
		// row 1 hides its header.
		if(position == psection){
			tvl.setVisibility(View.VISIBLE);
			tvl.setText(letter);
		}
		else
			tvl.setVisibility(View.GONE);
		
			tvn.setText(s);
		return convertView;
	}

	@Override
	public Object[] getSections() {
		return null;
	}

	@Override
	public int getPositionForSection(int i) {
		// Scans from the start of the list, so a header appears only at the first match in the
		// whole list, and items sharing a section sit under one header only when the caller keeps
		// them adjacent. A result of -1 means no row has section i.
		for(int j=0;j<getCount();++j){
			String sl = lobj.get(j).getPy();
			// Compares the upper-cased first character with the section, as getSectionForPosition
			// does.
			char first = sectionOf(sl);
			if(first == i)return j;
		}
		
		return -1;
	}

	@Override
	public int getSectionForPosition(int position) {
		 // The section is the upper-cased first char code of the pinyin; a null or empty value
		 // maps to '#', like the fallback in getView.
		 return sectionOf(lobj.get(position).getPy());
	}

	private char sectionOf(String py) {
		if(py == null || py.length() == 0) return '#';
		return Character.toUpperCase(py.charAt(0));
	}

	private String getAlpha(String str) {
		String  sortStr=str.trim().substring (0,1).toUpperCase();
		if(sortStr.matches("[A-Z]")) {
			return sortStr;
		}else {
			return "#";
		}
	}

}
