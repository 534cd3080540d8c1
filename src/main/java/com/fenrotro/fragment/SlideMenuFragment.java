/*
 * Builds the side menu from fragment_main_left and registers itself as the click listener on four
 * menu rows. Its onClick acts only for the layout_my row, starting MyActivity. The remaining
 * overrides defer to Fragment or print debug lines.
 */
package com.fenrotro.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.fenrotro.activity.MyActivity;
import com.fenrotro.activity.main.HomeActivity;
import com.teldavio.jyhk88.R;

public class SlideMenuFragment extends Fragment implements View.OnClickListener {
	private TextView name;
	HomeActivity mActivity;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	};

	private void initData(View view) {
		name = (TextView) view.findViewById(R.id.userName);
		View layout_my = view.findViewById(R.id.layout_my);
		if (layout_my != null) {
			System.out.println("good:layout_my:");
		} else {
			System.out.println("good:not layout_my:");
		}
		layout_my.setOnClickListener(this);
		View layout_coupon = view.findViewById(R.id.layout_coupon);
		View layout_coaddr = view.findViewById(R.id.layout_coaddr);
		View layout_tool = view.findViewById(R.id.layout_mytool);
		// All four rows share this fragment as their listener, so onClick has to tell them apart
		// by view id.
		layout_coupon.setOnClickListener(this);
		layout_coaddr.setOnClickListener(this);
		layout_tool.setOnClickListener(this);
	}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		System.out.println("2");
		View mMenuView = inflater.inflate(R.layout.fragment_main_left,
				container, false);
		initData(mMenuView);
		return mMenuView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		System.out.println("1");
	}

	@Override
	public void onClick(View v) {
		System.out.println("goodsdsodapaofdfdsaodafdsadsafdafodafdsaofdsafdl");
		// Only the layout_my id starts an activity; clicks on the coupon, address and tool rows
		// reach this method but match no branch.
		if (v.getId() == R.id.layout_my) {
			System.out.println("SildeMenuFragment----------------------------->layout_my");
			Intent intent = new Intent();
			intent.setClass(getActivity(), MyActivity.class);
			startActivity(intent);
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void onResume() {
		super.onResume();

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

}
