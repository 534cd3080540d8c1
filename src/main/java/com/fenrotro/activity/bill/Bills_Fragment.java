/*
 * Lists the user's bills with pull to refresh. queryData calls BillsListDao.trackBills on a worker
 * thread with only the base parameters. The handler refills lobj in place, then refreshes the
 * adapter and the count hint. Tapping a row opens BillDtlActivity for that bill's id, the top
 * right button opens bag selection, and the adapter calls back into click for a row's pay area.
 * Any child screen that returns RESULT_OK, including the detail screen after a payment, triggers a
 * reload.
 */
package com.fenrotro.activity.bill;

import android.app.Activity;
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
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.fenrotro.activity.main.Base_Fragment;
import com.fenrotro.adapter.BillAdapter;
import com.fenrotro.bean.Bill;
import com.fenrotro.bean.ResultDesc;
import com.fenrotro.dao.BillsListDao;
import com.teldavio.jyhk88.R;

import java.util.ArrayList;
import java.util.List;

public class Bills_Fragment extends Base_Fragment implements BillAdapter.OnBillItemRightCallback  {

	/**
	 * These are request codes. onActivityResult does not check them and reloads on any RESULT_OK.
	 */
	private static final int NEXT_SELBAG = 51;
	private static final int OPEN_DTL = 52;

	private static final int FRM_PAY = 5;
	
	/**
	 * getData creates this list once; after that it is only cleared and refilled. The adapter
	 * holds this same list, and the click handlers index into it.
	 */
	private List<Bill> lobj;
	/**
	 * This field is static, so every instance shares it. getData sets it, and it must run before
	 * queryData.
	 */
	private static BillsListDao itemDao;
	private ResultDesc result;
	private BillAdapter itemAdapter = null;
	private PullToRefreshListView lv_pull2refresh;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	private void initIndicator() {
		ILoadingLayout startLabels = lv_pull2refresh.getLoadingLayoutProxy(true, false);

		if (startLabels == null) {
			System.out.println("error");
		}

		// 下来刷新提示语
		startLabels.setPullLabel(getString(R.string.pull_down_to_load));
		// 正在刷新提示语
		startLabels.setRefreshingLabel(getString(R.string.loading));
		// 释放提示语
		startLabels.setReleaseLabel(getString(R.string.release_to_load));

		// 上拉加载提示语
		ILoadingLayout endLabels = lv_pull2refresh.getLoadingLayoutProxy(false, true);
		endLabels.setPullLabel(getString(R.string.pull_up_to_load));// 上拉刷新提示语
		endLabels.setRefreshingLabel(getString(R.string.loading));// 正在刷新提示语
		endLabels.setReleaseLabel(getString(R.string.release_to_load));// 释放提示语
	}

	private void initPullToRefreshListView() {
		lv_pull2refresh.setMode(PullToRefreshBase.Mode.BOTH);

		initIndicator();

		// 设置下拉刷新和上拉加载事件监听器
		lv_pull2refresh.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				String label = DateUtils.formatDateTime(getActivity().getApplicationContext(),
						System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				queryData();
				new GetDataTask().execute();
			}
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				new GetDataTask().execute();
			}
		});
		
		lv_pull2refresh.getRefreshableView().setOnItemClickListener(
				new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// Positions are offset by one row ahead of the data, so position 1 maps to
						// lobj index 0.
						Bill bill = lobj.get(position - 1);
						Intent next = new Intent(getActivity(), BillDtlActivity.class);
						Bundle bundle = new Bundle();
						bundle.putString("g_orderid",bill.getId());
						next.putExtras(bundle);
						startActivityForResult(next, OPEN_DTL);
					}
				});
		lv_pull2refresh.getRefreshableView().setOnItemLongClickListener(
			new AdapterView.OnItemLongClickListener(){
				@Override
				public boolean onItemLongClick(AdapterView<?> adapter, View arg1,
						int position, long id) {
					// Returning false leaves the long press unconsumed.
					return false;
				}
		});


		// 列表底部添加页脚
		ListView actualListView = lv_pull2refresh.getRefreshableView();
		LayoutInflater mInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View tv = mInflater.inflate(R.layout.express_result_footer, null);
		actualListView.addFooterView(tv, null, false);
	}

	private TextView txthint;
	
	/**
	 * The fixed prompt is appended first, then every "pers" in the text becomes %s and is filled
	 * with the list size. With 3 bills, each "pers" becomes 3. txthint and lobj must already be
	 * set.
	 */
	public void refreshTopTitle(){
		String orderhint = getResources().getString(R.string.h_cnt_packbill)+", 点“+”符号开始合拼打包";
    	orderhint = orderhint.replaceAll("pers", "%s");
    	txthint.setText(String.format(orderhint, "" + lobj.size()));
	}
	
	@Override
	protected View initData(LayoutInflater inflater) {
		View view = inflater.inflate(R.layout.bills_list, null);
		TextView topLeftBtn = (TextView) view.findViewById(R.id.topLeftBtn);
		topLeftBtn.setBackgroundResource(R.drawable.nav_logo);
		TextView topTitle = (TextView) view.findViewById(R.id.topTitle);
		topTitle.setText(R.string.tbs_bill);
		TextView topRightBtn = (TextView) view.findViewById(R.id.topRightBtn);
		topRightBtn.setBackgroundResource(R.drawable.nav_new);
		topRightBtn.setOnClickListener(listener);
		lv_pull2refresh = (PullToRefreshListView) view.findViewById(R.id.lv_pull2refresh);
		initPullToRefreshListView();
		txthint = (TextView)view.findViewById(R.id.txthint);
		return view;
	}

	@Override
	protected void getData() {
		super.getData();
		itemDao = new BillsListDao(getActivity());
		lobj = new ArrayList<Bill>();
	}

	/**
	 * Cancelling the loading dialog clears this flag. The handler then skips one reply and sets
	 * the flag back.
	 */
	private boolean dialogMark = true;
	@Override
	protected void queryData() {
		super.queryData();
		final ProgressDialog progressDialog = new ProgressDialog(getActivity());
		progressDialog.setMessage(getString(R.string.tle_loading));
		progressDialog.setIndeterminate(false);
		progressDialog.setCancelable(true);
		progressDialog.setCanceledOnTouchOutside(false);// 点击外部不能关闭

		Window win = progressDialog.getWindow();
		WindowManager.LayoutParams lp = win.getAttributes();
		lp.alpha = 0.85f; // 设置透明度
		win.setAttributes(lp);
		progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				dialogMark = false;
			}
		});
		
		progressDialog.show();
		
		// No order id is sent here; the request is just the base parameters wrapped in braces.
		final String udata_info = "{"+uparam_base + "}";
		new Thread() {
			@Override
			public void run() {
				result = itemDao.trackBills(udata_info);
				handler.sendEmptyMessage(2);
				progressDialog.dismiss();
			}
		}.start();
	}

	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (msg.what == 2) {
				if (!dialogMark) {
					dialogMark = true;
					return;
				}
				// A screen left before the reply has no activity to show it in.
				if (getActivity() == null) {
					return;
				}
				// On failure the previous list stays on screen and only a toast is shown.
				if (result.isSuccess()) {
					lobj.clear();
					lobj.addAll((List<Bill>) result.getData());
				} else {
					Toast.makeText(getActivity(), result.getDesc(), Toast.LENGTH_SHORT).show();
				}

				// The adapter is built once over lobj. Later loads only notify it, which works
				// because lobj is changed in place.
				if (itemAdapter == null) {
					itemAdapter = new BillAdapter(getActivity(), lobj, R.layout.layout_item_bill,Bills_Fragment.this);
					lv_pull2refresh.setAdapter(itemAdapter);
				} else {
					itemAdapter.notifyDataSetChanged();
				}
				refreshTopTitle();
			}
		};
	};

	/**
	 * The task waits 100 ms and then ends the pull animation. The pull-down handler starts the
	 * reload itself, so pulling up fetches nothing new.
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

		@Override
		protected void onPostExecute(String result) {
			lv_pull2refresh.onRefreshComplete();
		}
	}

	private View.OnClickListener listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			// Both the add button and the top right button start bag selection.
			case R.id.btn_add:
			case R.id.topRightBtn:
				Order_One_SelBags();// 勾选包裹
				break;
			case R.id.topLeftBtn:
				showLeftMenu();
				break;
			}
		}
	};

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Reloads on any RESULT_OK whatever the request code. So when the detail screen backs out
		// with RESULT_OK after a payment, this list refreshes.
		if (resultCode == Activity.RESULT_OK) {
			queryData();
		}
	}

	private void Order_One_SelBags() {
		Intent item = new Intent(getActivity(), JiyunBagsSelActivity.class);
		Bundle bundle = new Bundle();
		item.putExtras(bundle);
		startActivityForResult(item, NEXT_SELBAG);
	}

	//支付
	private void webPay(Bill billobj){
		Intent item = new Intent(getActivity(), JiyunShopPayActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("g_fee", billobj.getFee_bill());
		bundle.putString("g_acc_rem", billobj.getRem());
		bundle.putString("g_orderid", billobj.getId());
		bundle.putString("g_paytype", "pt_afterbag");
		item.putExtras(bundle);
		startActivityForResult(item, FRM_PAY);
	}

	@Override
	public void click(View v) {
		// The tapped view's tag is read as an Integer index into lobj.
		Bill billobj =  lobj.get((Integer)v.getTag());
		switch (v.getId()) {
		case R.id.layout_right:
			// Payment opens only when neither the paid flag nor the customer-confirmed flag is 1.
			if (!"1".equals(billobj.getB_pay())
					&& !"1".equals(billobj.getB_pay_cust())) {
				webPay(billobj);
			}
			break;
		default:
			break;
		}
	}
}
