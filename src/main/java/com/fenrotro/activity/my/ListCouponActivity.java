/*
 * Shows the user's coupons in a pull-to-refresh list with a count text. queryData calls
 * MgrUInfoDao.trackCoupon on a background thread, stores the ResultDesc in result and posts
 * message 2. handler then replaces lobj with the returned coupon list, updates txthint and creates
 * the TrackCouponAdapter on the first result. Pulling down reloads, while pulling up only ends the
 * refresh animation. getData must have created the DAO and the list before queryData runs.
 */
package com.fenrotro.activity.my;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.fenrotro.activity.BaseActivity;
import com.fenrotro.adapter.TrackCouponAdapter;
import com.fenrotro.bean.Coupon;
import com.fenrotro.bean.ResultDesc;
import com.fenrotro.dao.MgrUInfoDao;
import com.teldavio.jyhk88.R;

import java.util.ArrayList;
import java.util.List;

public class ListCouponActivity extends BaseActivity {

	public final static int DELETEGET_DATA = 13;

	public final static int DELETE_DATA = 14;

	private TextView txthint;

	private TextView txtTitle;
	/**
	 * Static DAO, replaced each time getData runs.
	 */
	private static MgrUInfoDao objDao;
	/**
	 * Shared with the adapter; refilled in place so the adapter's reference stays current.
	 */
	private List<Coupon> lobj;

	private PullToRefreshListView lv_pull2refresh;
	private TrackCouponAdapter trackadapter = null;

	/**
	 * Set false by cancelling the progress dialog; the next result message is then dropped and the
	 * flag reset.
	 */
	private boolean dialogMark = true;
	/**
	 * Written by the worker thread before it posts message 2, read by handler.
	 */
	private ResultDesc result;

	private static final int ADD_CODE = 0X00;

	private View.OnClickListener listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.topLeftBtn:
				setResult(RESULT_CANCELED);
				finish();
				break;
			default:
				break;
			}
		}
	};

	// 结果返回
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 2:
				if (!dialogMark) {
					dialogMark = true;
					return;
				}
				// Success replaces all rows with the returned list; failure shows the description
				// and keeps the old rows.
				if (ListCouponActivity.this.result.isSuccess()) {
					lobj.clear();
					lobj.addAll((List<Coupon>) ListCouponActivity.this.result
							.getData());
				} else {
					Toast.makeText(ListCouponActivity.this,
							result.getDesc(), Toast.LENGTH_SHORT).show();
				}
				// The count is taken from lobj after the update, so three returned coupons give
				// 共3张有效优惠券, and after a failure the old count is repeated.
				txthint.setText("共" + lobj.size() + "张有效优惠券");
				// The adapter is created on the first message; later messages only notify it.
				if (trackadapter == null) {
					trackadapter = new TrackCouponAdapter(ListCouponActivity.this,
							lobj, R.layout.layout_list_item_coupon);
					lv_pull2refresh.setAdapter(trackadapter);
				} else {
					trackadapter.notifyDataSetChanged();
				}
				break;
			}
		}
	};

	@Override
	protected void initData() {
		super.initData();
		setContentView(R.layout.list_coupon);
		TextView textView = (TextView) findViewById(R.id.topLeftBtn);
		textView.setBackgroundResource(R.drawable.nav_back);
		textView.setOnClickListener(listener);

		txtTitle = (TextView) findViewById(R.id.topTitle);
		txtTitle.setText(R.string.caption_coupon);

		txthint = (TextView) findViewById(R.id.txthint);

		lv_pull2refresh = (PullToRefreshListView) findViewById(R.id.lv_pull2refresh);
		initPullToRefreshListView();
	}

	@Override
	protected void getData() {
		super.getData();
		objDao = new MgrUInfoDao(this);
		lobj = new ArrayList<Coupon>();
	}

	@Override
	protected void queryData() {
		super.queryData();
		final ProgressDialog progressDialog = new ProgressDialog(this);
		progressDialog.setMessage(getString(R.string.tle_loading));
		progressDialog.setIndeterminate(false);
		progressDialog.setCancelable(true);
		progressDialog.setCanceledOnTouchOutside(false);
		Window localWindow = progressDialog.getWindow();
		WindowManager.LayoutParams params = localWindow.getAttributes();
		params.alpha = 0.85F;
		localWindow.setAttributes(params);
		// Cancelling does not stop the thread; it only makes handler ignore the coming result.
		progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			public void onCancel(DialogInterface paramDialogInterface) {
				dialogMark = false;
			}
		});
		progressDialog.show();
		// Request body is the inherited uparam_base wrapped in braces.
		final String udata_info = "{" + uparam_base + "}";
		new Thread() {
			public void run() {
				result = objDao.trackCoupon(udata_info);
				handler.sendEmptyMessage(2);
				progressDialog.dismiss();
			}
		}.start();
	}

	// 初始化下拉刷新控件
	private void initIndicator() {
		// The (true, false) proxy sets the pull-down header labels; the (false, true) proxy below
		// sets the pull-up footer labels.
		ILoadingLayout startLabels = lv_pull2refresh
				.getLoadingLayoutProxy(true, false);
		if (startLabels == null) {
			System.out.println("error");
		}
		startLabels.setPullLabel(getString(R.string.pull_down_to_load)); // 刚下拉时，显示的提示
		startLabels.setRefreshingLabel(getString(R.string.loading)); // 刷新时
		startLabels.setReleaseLabel(getString(R.string.release_to_load)); // 下来达到一定距离时，显示的提示

		ILoadingLayout endLabels = lv_pull2refresh.getLoadingLayoutProxy(
				false, true);
		endLabels.setPullLabel(getString(R.string.pull_up_to_load)); // 刚上拉时，显示的提示
		endLabels.setRefreshingLabel(getString(R.string.loading)); // 刷新时
		endLabels.setReleaseLabel(getString(R.string.release_to_load)); // 上拉达到一定距离时，显示的提示
	}

	private void initPullToRefreshListView() {
		lv_pull2refresh.setMode(PullToRefreshBase.Mode.BOTH); // 指定可上拉加载更多
		initIndicator();
		lv_pull2refresh
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						String label = DateUtils.formatDateTime(
								getApplicationContext(),
								System.currentTimeMillis(),
								DateUtils.FORMAT_SHOW_TIME
										| DateUtils.FORMAT_SHOW_DATE
										| DateUtils.FORMAT_ABBREV_ALL);
						// Update the LastUpdatedLabel
						refreshView.getLoadingLayoutProxy()
								.setLastUpdatedLabel(label);
						// Pulling down reloads through queryData; GetDataTask closes the indicator
						// about 100 ms later, whether or not the reload has finished.
						queryData();
						// Do work to refresh the list here.
						new GetDataTask().execute();
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Pulling up loads nothing; it only dismisses the indicator.
						new GetDataTask().execute();
					}

				});

		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View footer = inflater.inflate(R.layout.express_result_footer, null);
		// The footer is added as a non-selectable row with no data object.
		lv_pull2refresh.getRefreshableView().addFooterView(footer, null, false);
	}

	/**
	 * A delay only: it sleeps 100 ms, then calls onRefreshComplete on the UI thread; an interrupt
	 * just ends the sleep early.
	 */
	private class GetDataTask extends AsyncTask<Void, Void, String> {

		@Override
		protected String doInBackground(Void... params) {
			// Simulates a background job.
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
			}
			return "";
		}

		@Override
		protected void onPostExecute(String result) {
			// Call onRefreshComplete when the list has been refreshed.
			lv_pull2refresh.onRefreshComplete();
		}
	}

}
