/*
 * Backs a list of drafts held as string maps, each with "Name", "Time" and "flag" keys. Rows show
 * the title and time, plus a delete CheckBox that is checked when flag is "true". getView collects
 * every CheckBox it fills, so setShow and setHide can switch the whole column between visible and
 * GONE at once.
 */
package com.fenrotro.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.teldavio.jyhk88.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DraftsAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private Context context;
    private ArrayList<HashMap<String, String>> list;
    private int resouce;

    private List<CheckBox> checkBoxs = new ArrayList<CheckBox>();

    public DraftsAdapter(Context context, ArrayList<HashMap<String, String>> list, int resouce) {
        this.resouce = resouce;

        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        this.context = context;
        this.list = list;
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
        View v;
        ViewHolder holder;
        // A new row caches its three views in a ViewHolder stored as the view's tag, and a
        // recycled row reads it back, so findViewById runs once per inflated row.
        if (convertView == null) {
            holder = new ViewHolder();
            v = inflater.inflate(resouce, null);
            holder.ItemTitle = (TextView) v.findViewById(R.id.ItemTitle);
            holder.ItemDate = (TextView) v.findViewById(R.id.ItemDate);
            holder.draftsDelete = (CheckBox) v.findViewById(R.id.draftsDelete);
            v.setTag(holder);
        } else {
            v = convertView;
            holder = (ViewHolder) v.getTag();
        }

        // Each map must hold all three keys; a missing one yields null, and the toString or equals
        // call on it throws.
        holder.ItemTitle.setText(list.get(position).get("Name").toString());

        holder.ItemDate.setText(list.get(position).get("Time").toString());

        // The checked state is set both ways because the holder may belong to a recycled row.
        if (list.get(position).get("flag").equals("true")) {
            holder.draftsDelete.setChecked(true);
        } else {
            holder.draftsDelete.setChecked(false);
        }

        // The box is added on every call, so a recycled box can appear more than once; setShow and
        // setHide simply set it again.
        checkBoxs.add(holder.draftsDelete);

        return v;
    }

    /**
     * Acts only on boxes already returned by getView; rows inflated later show the layout's
     * default visibility until this is called again.
     */
    public void setShow() {
        for (CheckBox c : checkBoxs) {
            c.setVisibility(View.VISIBLE);
        }
    }

    public void setHide() {
        for (CheckBox c : checkBoxs) {
            c.setVisibility(View.GONE);
        }
    }

    /**
     * Holds the title, date and delete box of one inflated row, attached as that row's tag.
     */
    public final class ViewHolder {
        public TextView ItemTitle;
        public TextView ItemDate;
        public CheckBox draftsDelete;
    }
}
