/*
 * Feeds a list of User rows to a list widget. getCount and getItem read the caller's list
 * directly, getView reuses a recycled row or inflates the given layout and writes the user name
 * into tv_username, and del removes one entry by name. The constructor keeps the list reference
 * rather than a copy, so del also changes the caller's list. del does not call
 * notifyDataSetChanged, so the widget redraws only when the caller triggers it.
 */
package com.fenrotro.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenrotro.db.entity.User;
import com.teldavio.jyhk88.R;

import java.util.List;

/**
 * Saved logins shown in the login screen's popup; each row shows the user name.
 */
public class UserAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<User> users;

	/**
	 * Layout resource inflated for each new row; it must contain a TextView with id tv_username,
	 * or getView fails on the lookup.
	 */
	private int resouce;

	public UserAdapter(Context context, List<User> users, int resouce) {
		this.users = users;
		this.resouce = resouce;
		this.inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return this.users.size();
	}

	@Override
	public Object getItem(int position) {
		return this.users.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids shift after del removes an earlier row.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Only a null convertView is inflated; a recycled one is refilled as it is, which is why
		// the text is set on every call.
		if (convertView == null)
			convertView = inflater.inflate(this.resouce, null);

		TextView tUserName = (TextView) convertView.findViewById(R.id.tv_username);
		tUserName.setText(users.get(position).getUserName());

		return convertView;
	}

	/**
	 * Matching calls equals on each stored user's name, so a stored user with a null name throws
	 * NullPointerException.
	 */
	public void del(User oUser) {
		for (int i = 0; i < users.size(); i++) {
			// Removes only the first user with this name.
			if (users.get(i).getUserName().equals(oUser.getUserName())) {
				users.remove(i);
				break;
			}
		}
	}
}
