/*
 * Shows the check history and the order history as two swipeable pages under a pair of tabs. Each
 * page is the decor view of a child activity started through a LocalActivityManager, so both lists
 * are live activities embedded in this one; the tabs themselves only host an empty activity.
 * Swiping selects the matching tab, and choosing a tab moves the pager. Every tab change restyles
 * the tab strip.
 */
package com.fenrotro.activity;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.teldavio.jyhk88.R;

import java.util.ArrayList;
import java.util.List;

public class HistoryRecordActivity extends Activity{
	private Context context = null;
	private LocalActivityManager manager = null;
	private TabHost tabHost;
	private ViewPager pager = null;
	private List<View> listViews;
	private boolean heightBtn = true;

	/**
	 * Setup runs in onPostCreate, so the layout and the child activities are built here rather
	 * than in onCreate.
	 */
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		setContentView(R.layout.history_record);

		// 将布局文件中的pager在Activity中通过列表集合和mypagetadapter装载入数据
		this.context = this;
		this.pager = ((ViewPager) findViewById(R.id.viewpager));
		this.listViews = new ArrayList<View>();
		this.manager = new LocalActivityManager(this, true);
		// The manager must receive dispatchCreate before it can start the child activities below.
		this.manager.dispatchCreate(savedInstanceState);
		this.tabHost = ((TabHost) findViewById(R.id.tabhost));
		// Page order is fixed: index 0 is the check history under id A, and index 1 is the order
		// history under id B. These match the tab ids tested in the change listener.
		Intent a_intent = new Intent(this.context, HistoryCheckActivity.class);
		this.listViews.add(getView("A", a_intent));
		Intent b_intent = new Intent(this.context, HistoryOrderActivity.class);
		this.listViews.add(getView("B", b_intent));

		// setup(manager) lets the tabs take intent content. Both tabs point at EmptyActivity,
		// because the pager shows the real lists.
		this.tabHost.setup();
		this.tabHost.setup(this.manager);
		Intent none_intent = new Intent(this.context, EmptyActivity.class);
		this.tabHost.addTab(this.tabHost.newTabSpec("A")
				.setIndicator(getString(R.string.inquiry_record))
				.setContent(none_intent));

		this.tabHost.addTab(this.tabHost.newTabSpec("B")
				.setIndicator(getString(R.string.order_record))
				.setContent(none_intent));

		this.pager.setAdapter(new MyPageAdapter(this.listViews));
		this.pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			public void onPageScrollStateChanged(int index) {
			}

			public void onPageScrolled(int index, float f, int pos) {
			}

			// Keeps tab and page in step. The two listeners call each other, but the exchange
			// stops because setting the tab or item that is already current fires no new event.
			public void onPageSelected(int index) {
				HistoryRecordActivity.this.tabHost.setCurrentTab(index);
			}
		});
		this.tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
			public void onTabChanged(String tabId) {
				HistoryRecordActivity.this.updateTabStyle(HistoryRecordActivity.this.tabHost);

				if ("A".equals(tabId)) {
					HistoryRecordActivity.this.pager.setCurrentItem(0);
				}

				if ("B".equals(tabId))
					HistoryRecordActivity.this.pager.setCurrentItem(1);
			}
		});
		this.updateTabStyle(this.tabHost);
	}

	/**
	 * Starts the activity under the given id and returns its window's decor view, which becomes
	 * one pager page.
	 */
	private View getView(String id, Intent intent) {
		return this.manager.startActivity(id, intent).getDecorView();

	}

	public void updateTabStyle(TabHost host) {
		TabWidget tabWidget = host.getTabWidget();
		for (int i = 0; i < tabWidget.getChildCount(); i++) {
			View tabView = tabWidget.getChildAt(i);

			// Heights shrink only on the first call, e.g. a 100 px tab becomes 85 px. heightBtn is
			// then cleared so later restyles on tab changes don't shrink the tabs again.
			if (this.heightBtn) {
				ViewGroup.LayoutParams tabParams = tabView.getLayoutParams();
				double height = tabView.getLayoutParams().height;
				Double.isNaN(height);
				tabParams.height = ((int) (height * 0.85D));
			}

			tabView.setBackgroundResource(R.drawable.history_selector);
			TextView textView = (TextView) tabView.findViewById(android.R.id.title);
			RelativeLayout.LayoutParams titleParams = (RelativeLayout.LayoutParams) textView.getLayoutParams();
			titleParams.addRule(12, 0);
			titleParams.addRule(13, -1);
			textView.getPaint().setFakeBoldText(true);

			// The current tab's title is drawn at size 16 and the others at 14, all bold and
			// white.
			if (host.getCurrentTab() == i) {
				textView.setTextSize(16.0F);
				textView.setTextColor(Color.parseColor("#FFFFFF"));
			} else {
				textView.setTextSize(14.0F);
				textView.setTextColor(Color.parseColor("#FFFFFF"));
			}
		}
		this.heightBtn = false;
	}

	/**
	 * The pages are the stored views themselves. instantiateItem adds a view and returns it as the
	 * key, so isViewFromObject is a plain identity check and destroyItem detaches that same view.
	 */
	private class MyPageAdapter extends PagerAdapter {
		private List<View> list;

		private MyPageAdapter(List<View> list) {
			this.list = list;
		}

		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView((View) this.list.get(position));
		}

		public void finishUpdate(View container) {
		}

		public int getCount() {
			return this.list.size();
		}

		public Object instantiateItem(View container, int position) {
			((ViewPager) container).addView((View) this.list.get(position));
			return this.list.get(position);
		}

		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		public void restoreState(Parcelable state,
				ClassLoader loader) {
		}

		/**
		 * No pager state is saved, so restoreState has nothing to read.
		 */
		public Parcelable saveState() {
			return null;
		}

		public void startUpdate(View container) {
		}
	}
}
