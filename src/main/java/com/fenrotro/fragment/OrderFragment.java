/*
 * Shows the current employee's bills in a pull-to-refresh list. queryData shows a progress dialog
 * and calls BillsListDao.trackbags on a worker thread, which stores the reply in the shared field
 * result and posts CHECK. The main-thread handler then fills lbill, binds a list adapter and
 * updates the count line. Tapping a row opens BillDtlActivity with that bill's fields; the
 * adapter's right-side button calls back into click, which opens JiyunWebPayActivity. The list is
 * reloaded on creation, on every resume and on each pull-down.
 */
package com.fenrotro.fragment;

import android.app.ProgressDialog;
import android.content.Context;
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
import com.fenrotro.activity.bill.BillDtlActivity;
import com.fenrotro.activity.bill.JiyunWebPayActivity;
import com.fenrotro.adapter.TrackBagscxAdapter;
import com.fenrotro.adapter.TrackBagsorderAdapter;
import com.fenrotro.bean.Bill;
import com.fenrotro.bean.ResultDesc;
import com.fenrotro.dao.BillsListDao;
import com.teldavio.jyhk88.R;

import java.util.ArrayList;
import java.util.List;

public class OrderFragment extends BaseFragment 
implements TrackBagsorderAdapter.OnItemRightCallback{
	/**
	 * Static, so every OrderFragment instance shares one DAO; getData replaces it each time it
	 * runs.
	 */
	private static BillsListDao resultDao;
	public final static int CHECK = 1;
	public final static int GUIDE = 2;
	LayoutInflater localLayoutInflater;
	private TextView txthint;
	private ImageView btn_add;
	private List<Bill> lbill; 
	private PullToRefreshListView lv_pull2refresh;
	private TrackBagscxAdapter adapter = null;
	private ResultDesc result;
	/**
	 * Set to false when the user cancels the loading dialog. The next CHECK message then resets it
	 * to true and drops that reply: cancel, the reply arrives and is ignored, and the following
	 * query displays normally.
	 */
	private boolean dialogMark = true;
	private static final int NEXT_SELBAG = 51;
	private static final int OPEN_DTL = 52;
	private static final int FRM_PAY = 5;

	public OrderFragment() {

	}

	private View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(View view) {
			switch (view.getId()) {

			}
		}
	};

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case CHECK:
				// The getActivity() check keeps a reply that arrives after the fragment has been
				// detached from touching the list or showing a Toast.
				if (!dialogMark) {
					dialogMark = true;
				} else if (getActivity() != null) {
					if (result.isSuccess()) {
						lbill = (List<Bill>) result.getData();
					} else {
						lbill = new ArrayList<Bill>();
						Toast.makeText(getActivity(), result.getDesc(),
								Toast.LENGTH_SHORT).show();
					}
					if (adapter == null) {
						// a fresh adapter is bound for every newly loaded list
						TrackBagsorderAdapter orderAdapter = new TrackBagsorderAdapter(
								getActivity(),
								lbill,
								R.layout.layout_bill_list__order, OrderFragment.this);
						lv_pull2refresh.setAdapter(orderAdapter);
					} else {
						adapter.notifyDataSetChanged();
					}
					refreshTopTitle();

				}
				break;
			}
		}
	};



	private void initpull2fresh() {

		// BOTH enables the pull-down gesture and the pull-up gesture, each routed to its own
		// callback below.
		lv_pull2refresh.setMode(PullToRefreshBase.Mode.BOTH);

		initIndicator();
		lv_pull2refresh
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						String label = DateUtils.formatDateTime(getActivity()
								.getApplicationContext(), System
								.currentTimeMillis(),
								DateUtils.FORMAT_SHOW_TIME
										| DateUtils.FORMAT_SHOW_DATE
										| DateUtils.FORMAT_ABBREV_ALL);

						// Update the LastUpdatedLabel
						refreshView.getLoadingLayoutProxy()
								.setLastUpdatedLabel(label);

						// Pull-down starts a real reload through queryData, while GetDataTask only
						// ends the refresh animation after a short delay; pull-up runs just the
						// task, so it fetches nothing new.
						queryData();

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
						// Subtracts one because the code treats the list position as offset by a
						// header row; tapping the first bill reports position 1 and reads
						// lbill.get(0).
						Bill bill = lbill
								.get(position - 1);
						Intent intent = new Intent(getActivity(),
								BillDtlActivity.class);

						Bundle bundle = new Bundle();
						bundle.putString("uid", getActivity().toString());
						bundle.putString("g_orderid", bill.getId());
						bundle.putString("g_piece",
								bill.getPiece());
						bundle.putString("g_weight",
								bill.getWeight());
						bundle.putString("g_weight_bill",
								bill.getWeight_bill());
						bundle.putString("g_co",
								bill.getCo_name());
						bundle.putString("g_cc",
								bill.getCc());
						bundle.putString("g_fee",
								bill.getFee_freight());
						bundle.putString("g_fee_bill",
								bill.getFee_bill());
						bundle.putString("g_acc_man",
								bill.getAccept_man());
						bundle.putString("g_acc_phone",
								bill.getAccept_man_phone());
						bundle.putString("g_acc_addr",
								bill.getAccept_man_address());
						bundle.putString("g_acc_rem", bill.getRem());
						bundle.putString("g_acc_at",
								bill.getRec_at());
						bundle.putString("g_status",
								bill.getBill_status());
						bundle.putString("g_rem", bill.getRem());
						intent.putExtras(bundle);
						startActivityForResult(intent, OPEN_DTL);

					}
				});

		LayoutInflater inflater = (LayoutInflater) getActivity()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		View footView = inflater.inflate(R.layout.express_result_footer, null);
		// Adding the footer as not selectable keeps taps on it from reaching the item click
		// listener, so it never indexes past the end of lbill.
		lv_pull2refresh.getRefreshableView().addFooterView(footView, null,
				false);
	}
	
	private void initIndicator() {

		// The (true, false) proxy sets the labels of the top indicator only; the (false, true)
		// call below sets the bottom one.
		ILoadingLayout startLabels = lv_pull2refresh.getLoadingLayoutProxy(
				true, false);

		if (null == startLabels) {

			System.out.println("error");

		}

		startLabels.setPullLabel(getString(R.string.pull_down_to_load));

		startLabels.setRefreshingLabel(getString(R.string.loading));

		startLabels.setReleaseLabel(getString(R.string.release_to_load));



		ILoadingLayout endLabels = lv_pull2refresh.getLoadingLayoutProxy(false,

		true);

		endLabels.setPullLabel(getString(R.string.pull_up_to_load));

		endLabels.setRefreshingLabel(getString(R.string.loading));

		endLabels.setReleaseLabel(getString(R.string.release_to_load));

	}

	protected void initData(View view) {

		ImageView face = (ImageView) view.findViewById(R.id.btn_accout);
		face.setBackgroundResource(R.drawable.k_co_logo);
		((TextView) view.findViewById(R.id.topTitle))
				.setText(R.string.tab_bagsdo);

		btn_add = (ImageView) view.findViewById(R.id.btn_add);
		btn_add.setOnClickListener(listener);

		lv_pull2refresh = (PullToRefreshListView) view
				.findViewById(R.id.lv_pull2refresh);
		initpull2fresh();
		txthint = (TextView) view.findViewById(R.id.txthint);
	}

	public void refreshTopTitle() {
		// With three bills loaded the text reads 共3件包裹.
		txthint.setText("共" + lbill.size() + "件包裹");
	}

	/**
	 * Runs from BaseFragment.onCreate and again from onCreateView, each time building a new DAO
	 * bound to the current activity.
	 */
	protected void getData() {
		resultDao = new BillsListDao(getActivity());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View mview = inflater.inflate(R.layout.layout_tbs_order, container,
				false);
		initData(mview);
		getData();
		return mview;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Marks this tab as current in the activity before reloading, so each return to the
		// fragment fetches the list again.
		OrderListActivity.curFragmentTag = getString(R.string.tbs_paystatus);
		queryData();
	}

	protected void queryData() {

		final ProgressDialog progressDialog = new ProgressDialog(getActivity());

		progressDialog.setMessage(getString(R.string.tle_loading));
		progressDialog.setIndeterminate(false);
		progressDialog.setCancelable(true);
		progressDialog.setCanceledOnTouchOutside(false);
		Window dialogWindow = progressDialog.getWindow(); // 获取Dialog的窗口对象
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();

		// An alpha of 0.85 makes the dialog window 85 percent opaque.
		lp.alpha = 0.85f;
		dialogWindow.setAttributes(lp);

		progressDialog
				.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface arg0) {
						dialogMark = false;
					}
				});

		progressDialog.show();

		final String udata = "{" + uparam_base + "}";
		new Thread() {
			public void run() {
				// Runs off the main thread and writes the shared field result, which the handler
				// reads only after the CHECK message arrives.
				result = resultDao.trackbags(udata);
				handler.sendEmptyMessage(CHECK);
				progressDialog.dismiss();
			}
		}.start();
	}

	@Override
	public void click(View v) {
		// Expects the view's tag to hold the row index as an Integer; a view with no tag throws
		// NullPointerException when it is unboxed.
		int position = ((Integer) v.getTag());
		Bill bill = lbill.get(position);
		int viewId = v.getId();

		switch (viewId) {
		case R.id.tv_right:
			webPay(bill);
			break;
		}
	}

	private void webPay(Bill bill) {
		Intent intent = new Intent(getActivity(), JiyunWebPayActivity.class);

		Bundle bundle = new Bundle();
		bundle.putString("g_fee", bill.getFee_bill());
		bundle.putString("g_acc_rem", bill.getRem());
		bundle.putString("g_orderid", bill.getId());
		// The pay type is fixed to pt_afterbag for every bill sent from this list.
		bundle.putString("g_paytype", "pt_afterbag");
		intent.putExtras(bundle);
		startActivityForResult(intent, FRM_PAY);
	}

	private class GetDataTask extends AsyncTask<Void, Void, String> {

		@Override
		protected String doInBackground(Void... params) {
			// Simulates a background job.
			try {
				// The 100 ms pause lets the refresh indicator appear briefly before onPostExecute
				// clears it.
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
