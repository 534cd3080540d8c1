package com.fenrotro.util.city;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.text.format.DateUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.fenrotro.activity.main.Base_Fragment;
import com.fenrotro.adapter.DictAdapter;
import com.fenrotro.bean.Dict;
import com.teldavio.jyhk88.R;
import com.teldavio.umengpush.MsgDlgActivity;
import com.zhy.android.percent.support.PercentRelativeLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Dialog listing Dict items. Tapping one opens it in MsgDlgActivity and removes it from the list.
 * The dialog closes when none remain and shows itself when constructed.
 */
public class LookupReadNewsDlg {
	private List<Dict> lobj = new ArrayList<Dict>();
	TextView dialog_title;
	private DictAdapter itemAdapter = null;
	private PullToRefreshListView lv_pull2refresh;
	Dialog dialog;
	private Context context;
	private Base_Fragment context_frame;

	public LookupReadNewsDlg(final Base_Fragment context_frame,
			List<com.fenrotro.bean.Dict> lobj, Display display) {
		this.context_frame = context_frame;
		this.context = context_frame.getActivity();
		// Kept by reference, so removals on click also change the caller's list.
		this.lobj = lobj;
		dialog = new Dialog(context, R.style.mask_dialog);
		LayoutInflater mInflater = LayoutInflater.from(context);
		PercentRelativeLayout layout = (PercentRelativeLayout) mInflater
				.inflate(R.layout.list_readnews, null);
		dialog.setContentView(layout, new PercentRelativeLayout.LayoutParams(
				(int) (display.getWidth() * 0.9), PercentRelativeLayout.LayoutParams.MATCH_PARENT));// 这里设置宽度和高度
		dialog.setFeatureDrawableAlpha(Window.FEATURE_OPTIONS_PANEL, 0);
		lv_pull2refresh = (PullToRefreshListView) layout
				.findViewById(R.id.lv_pull2refresh);
		// Runs before initData so the footer is added before setAdapter, which older ListView
		// versions require.
		initPullToRefreshListView();
		initData();
		context.getResources();
		dialog.show();
	}

	private void initIndicator() {
		ILoadingLayout startLabels = lv_pull2refresh.getLoadingLayoutProxy(
				true, false);
		if (null == startLabels)
			System.out.println("error");
		startLabels
				.setPullLabel(context.getString(R.string.pull_down_to_load));// 刚下拉时，显示的提示
		startLabels.setRefreshingLabel(context.getString(R.string.loading));// 刷新时
		startLabels.setReleaseLabel(context.getString(
				R.string.release_to_load));// 下来达到一定距离时，显示的提示

		ILoadingLayout endLabels = lv_pull2refresh.getLoadingLayoutProxy(
				false, true);
		endLabels.setPullLabel(context.getString(R.string.pull_up_to_load));// 刚上拉时，显示的提示
		endLabels.setRefreshingLabel(context.getString(R.string.loading));// 刷新时
		endLabels.setReleaseLabel(context.getString(R.string.release_to_load));// 上拉达到一定距离时，显示的提示
	}

	private void initPullToRefreshListView() {
		// BOTH enables pull-down and pull-up; each end gets its own labels in initIndicator.
		lv_pull2refresh.setMode(PullToRefreshBase.Mode.BOTH);
		initIndicator();
		lv_pull2refresh
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						String label = DateUtils.formatDateTime(
								context.getApplicationContext(),
								System.currentTimeMillis(),
								DateUtils.FORMAT_SHOW_TIME
										| DateUtils.FORMAT_SHOW_DATE
										| DateUtils.FORMAT_ABBREV_ALL);
						// Update the LastUpdatedLabel
						refreshView.getLoadingLayoutProxy()
								.setLastUpdatedLabel(label);
						new GetDataTask().execute();
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						new GetDataTask().execute();
					}
				});

		lv_pull2refresh.getRefreshableView().setOnItemClickListener(
				new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						Dict dict = null;
						// The inner ListView counts a leading header row, so position 1 is lobj
						// index 0.
						int thisPosition = position - 1;
						dict = lobj.get(thisPosition);
						Intent intent = new Intent(context,
								MsgDlgActivity.class);
						intent.putExtra("msg_id", dict.getId());
						intent.putExtra(
								"title",
								context.getResources().getString(
										R.string.hint_readnews));
						intent.putExtra("title_src", dict.getName());
						intent.putExtra("msg_tye", "11");
						// Request code 108; the result goes to context_frame's onActivityResult.
						context_frame.startActivityForResult(intent, 108);
						// Removed right after launch. notifyDataSetChanged keeps the adapter in
						// step with the shortened list.
						lobj.remove(thisPosition);
						itemAdapter.notifyDataSetChanged();
						if (lobj.size() == 0) {
							dialog.dismiss();
						}
					}
				});

		View footerloadingLayout = ((LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.express_result_footer, null);
		// The footer is not selectable, so taps on it never reach the click handler with an
		// out-of-range position.
		lv_pull2refresh.getRefreshableView().addFooterView(footerloadingLayout,
				null, false);
	}

	/**
	 * Fetches nothing. It waits 100 ms off the UI thread, then ends the refresh animation and
	 * leaves the list unchanged.
	 */
	private class GetDataTask extends AsyncTask<Void, Void, String> {
		@Override
		protected String doInBackground(Void... params) {
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
			}
			return "";
		}
		/**
		 * Runs on the UI thread, where onRefreshComplete must be called.
		 */
		@Override
		protected void onPostExecute(String result) {
			// 告诉Listview数据已经加载完毕
			lv_pull2refresh.onRefreshComplete();
		}
	}

	private void initData() {
		// The adapter is built once over lobj; later calls only refresh it.
		if (null == itemAdapter) {
			itemAdapter = new DictAdapter(context, lobj,
					R.layout.layout_list_item_nav, 0);
			lv_pull2refresh.setAdapter(itemAdapter);
		} else
			itemAdapter.notifyDataSetChanged();
	}

	public boolean isShowing() {
		return dialog.isShowing();
	}
}
