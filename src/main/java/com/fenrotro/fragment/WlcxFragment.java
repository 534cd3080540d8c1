/*
 * Loads the user's parcel bills through BillsListDao on a worker thread and shows them in a
 * pull-to-refresh list, with a parcel count above it. getData must run before queryData because it
 * creates the DAO and the list that queryData and the handler use. onResume calls queryData. The
 * worker stores `result` and then posts message 2, and the handler applies it on the main thread.
 * Tapping a row opens a detail screen with request code ITEM_TRACK. A RESULT_OK reply patches the
 * matching bill in place.
 */
package com.fenrotro.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.fenrotro.activity.OrderListActivity;
import com.fenrotro.activity.express.BillTrackDtlActivity;
import com.fenrotro.activity.express.BillTrackDtlWebActivity;
import com.fenrotro.adapter.TrackBagscxAdapter;
import com.fenrotro.bean.Bill;
import com.fenrotro.bean.ResultDesc;
import com.fenrotro.dao.BillsListDao;
import com.teldavio.jyhk88.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 物流查询
 */
public class WlcxFragment extends BaseFragment {

	/**
	 * Request code for both detail screens; onActivityResult patches a bill only for this code.
	 */
	private final static int ITEM_TRACK = 0x01;

	private TrackBagscxAdapter adapter = null;
	private PullToRefreshListView lv_pull2refresh;
	private static BillsListDao resultDao;
	/**
	 * The adapter is given this list, so the handler clears and refills this same instance rather
	 * than replacing it.
	 */
	private List<Bill> lbill;
	private TextView txthint;
	/**
	 * Written by the queryData worker thread just before it sends message 2, and read by the
	 * handler.
	 */
	private ResultDesc result;
	/**
	 * Set to false when the user cancels the loading dialog; the handler then drops exactly one
	 * result and sets this back to true.
	 */
	private boolean dialogMark = true;
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 2) {
				if (!dialogMark) {
					dialogMark = true;
					return;
				}

				// 清空之前的数据
				lbill.clear();
				// On failure the list stays empty and the description is toasted, so the hint
				// shows 0 parcels.
				if (result.isSuccess()) {
					lbill.addAll((List<Bill>) result.getData());
				} else
					Toast.makeText(getActivity(), result.getDesc(),
							Toast.LENGTH_SHORT).show();

				// The adapter is created on the first delivered result and only notified after
				// that.
				if (adapter == null) {
					adapter = new TrackBagscxAdapter(getActivity(), lbill,
							R.layout.layout_bill_list__cx);
					lv_pull2refresh.setAdapter(adapter);
				} else
					adapter.notifyDataSetChanged();
				refreshTopTitle();
			}
		}
	};

	private void initpull2fresh() {
		// BOTH enables the pull-down and the pull-up gestures.
		lv_pull2refresh.setMode(PullToRefreshBase.Mode.BOTH);
		initIndicator();
		// 设置刷新监听
		lv_pull2refresh
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// 更新时间
						String label = DateUtils.formatDateTime(
								getActivity().getApplicationContext(),
								System.currentTimeMillis(),
								DateUtils.FORMAT_SHOW_TIME
										| DateUtils.FORMAT_SHOW_DATE
										| DateUtils.FORMAT_ABBREV_ALL);

						// 设置上次更新时间
						refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(
								label);

						// The reload itself runs through queryData, with its own dialog;
						// GetDataTask only ends the refresh animation.
						queryData();
						new GetDataTask().execute();
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Pull-up fetches nothing and only closes the indicator after
						// GetDataTask's short delay.
						new GetDataTask().execute();
					}
				});

		// 为ListView设置单击事件
		lv_pull2refresh.getRefreshableView().setOnItemClickListener(
				new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// 列表头占一个位置
						Bill bill = lbill.get(position - 1);
						String b_web = bill.getB_web();
						// A b_web of "1" opens the web detail screen with a URL built from the
						// user id, the bill id and the current time. Any other value, including
						// null, opens the native detail screen.
						if (b_web != null && "1".equals(b_web)) {
							Intent intent = new Intent(getActivity(),
									BillTrackDtlWebActivity.class);
							Bundle bundle = new Bundle();
							bundle.putString("g_orderid", bill.getId());
							bundle.putString(
									"g_url",
									"http://www.parceltrack.example:8080/phoneTrackDtlWeb.action?uid="
											+ employee.getUid() + "&oid="
											+ bill.getId() + "&temp="
											+ System.currentTimeMillis());
							intent.putExtras(bundle);
							startActivityForResult(intent, ITEM_TRACK);
						} else {
							Intent intent = new Intent(getActivity(),
									BillTrackDtlActivity.class);
							Bundle bundle = new Bundle();
							bundle.putString("g_orderid", bill.getId());
							intent.putExtras(bundle);
							startActivityForResult(intent, ITEM_TRACK);
						}
					}
				});

		LayoutInflater inflater = (LayoutInflater) getActivity()
				.getSystemService(getActivity().LAYOUT_INFLATER_SERVICE);
		View empty = inflater.inflate(R.layout.express_result_footer, null);
		// The footer is added as not selectable, so it is not treated as a list item.
		lv_pull2refresh.getRefreshableView().addFooterView(empty, null, false);
	}

	/**
	 * Sleeps 100 ms off the main thread, then onPostExecute runs on the main thread and closes the
	 * pull indicator.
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
			lv_pull2refresh.onRefreshComplete();
		}
	}

	/**
	 * Sets texts for the start (pull-down) and end (pull-up) loading layouts separately, through
	 * the two proxy flags.
	 */
	private void initIndicator() {
		ILoadingLayout startLabels = lv_pull2refresh
				.getLoadingLayoutProxy(true, false);

		if (startLabels == null) {
			System.out.println("error");
		}

		startLabels.setPullLabel(getString(R.string.pull_down_to_load));
		startLabels.setRefreshingLabel(getString(R.string.loading));
		startLabels.setReleaseLabel(getString(R.string.release_to_load));

		ILoadingLayout endLabels = lv_pull2refresh.getLoadingLayoutProxy(
				false, true);
		endLabels.setPullLabel(getString(R.string.pull_up_to_load));
		endLabels.setRefreshingLabel(getString(R.string.loading));
		endLabels.setReleaseLabel(getString(R.string.release_to_load));
	}

	protected void initData(View paramView) {
		((ImageView) paramView.findViewById(R.id.btn_accout))
				.setBackgroundResource(R.drawable.k_co_logo);
		((TextView) paramView.findViewById(R.id.topTitle))
				.setText(R.string.tab_bagscx);
		((ImageView) paramView.findViewById(R.id.btn_add)).setVisibility(View.GONE);
		// 初始化listview
		lv_pull2refresh = (PullToRefreshListView) paramView
				.findViewById(R.id.lv_pull2refresh);
		// Must come after lv_pull2refresh is assigned, since initpull2fresh configures that view.
		initpull2fresh();

		txthint = (TextView) paramView.findViewById(R.id.txthint);
	}

	public void refreshTopTitle() {
		// For example, 3 bills give "共3件包裹". Needs txthint, which is assigned in initData.
		txthint.setText("共" + lbill.size() + "件包裹");
	}

	@Override
	protected void getData() {
		super.getData();
		// Creates the DAO and the backing list; queryData and the handler dereference both, so
		// this must run first.
		resultDao = new BillsListDao(getActivity());
		lbill = new ArrayList<Bill>();
	}

	@Override
	protected void queryData() {
		super.queryData();
		final ProgressDialog dialog = new ProgressDialog(getActivity());
		dialog.setMessage(getString(R.string.tle_loading));
		dialog.setIndeterminate(false);
		// Back can cancel the dialog, but that only sets dialogMark; the worker thread keeps
		// running.
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(false);
		Window window = dialog.getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.alpha = 0.85f; // dim from 0.0 - 1.0
		window.setAttributes(lp);
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				dialogMark = false;
			}
		});

		dialog.show();
		// Request payload made from the inherited uparam_base plus qtype 1.
		final String udata = "{" + uparam_base + ",'qtype':'1'}";
		Thread thread = new Thread() {
			@Override
			public void run() {
				// The DAO call runs off the main thread; `result` is assigned before the message
				// is sent, so the handler sees it.
				result = resultDao.trackbags(udata);
				handler.sendEmptyMessage(2);
				dialog.dismiss();
			}
		};
		thread.start();
	}

	/**
	 * Linear search by id; returns null when no bill matches. b_orderid must not be null.
	 */
	private Bill getBill(String b_orderid) {
		for (Bill bill : lbill) {
			if (b_orderid.equals(bill.getId()))
				return bill;
		}
		return null;
	}

	/**
	 * Copies the fields returned by the detail screen onto the bill with the same id. Unknown ids
	 * are ignored. data must carry extras.
	 */
	private void reFreshItem(Intent data) {
		Bundle extras = data.getExtras();
		String g_orderid = extras.getString("g_orderid");
		String g_coname = extras.getString("g_coname");
		String g_cc = extras.getString("g_cc");
		String opt_at = extras.getString("g_optat");
		String opt_content = extras.getString("g_optcontent");

		Bill bill = getBill(g_orderid);
		if (bill != null) {
			bill.setCo_name(g_coname);
			bill.setCc(g_cc);
			bill.setOpt_at(opt_at);
			bill.setOpt_content(opt_content);
			if (adapter != null)
				adapter.notifyDataSetChanged();
		}
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case ITEM_TRACK:
			if (resultCode == Activity.RESULT_OK) {
				// Only a RESULT_OK return for ITEM_TRACK patches the list.
				reFreshItem(data);
			}
			break;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.layout_tbs_wlcx, container,
				false);
		initData(view);
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Records this tab as current in OrderListActivity's static field.
		OrderListActivity.curFragmentTag = getString(R.string.tbs_wlcx);
		// Runs on every resume, including a return from a detail screen, so a full reload follows
		// any in-place patch.
		queryData();// 自动刷新一次
	}
}
