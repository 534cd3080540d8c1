/*
 * Shows a pull-to-refresh list of tracked parcels from BillsListDao.trackbags and opens a detail
 * screen for the entry the user taps. queryData shows a cancellable progress dialog and runs the
 * request on a worker thread. The reply lands in result, and the handler, on message 2, refills
 * lbill and then creates the adapter around that list or notifies it. Pulling down calls queryData
 * again; in both pull directions GetDataTask waits briefly and then ends the refresh animation.
 * When a detail screen returns RESULT_OK, the matching bill is updated in place from its extras
 * and the list is redrawn.
 */
package com.fenrotro.activity.express;

import android.annotation.SuppressLint;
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
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.fenrotro.activity.BaseActivity;
import com.fenrotro.adapter.TrackBagscxAdapter;
import com.fenrotro.bean.Bill;
import com.fenrotro.bean.ResultDesc;
import com.fenrotro.dao.BillsListDao;
import com.teldavio.jyhk88.R;

import java.util.ArrayList;
import java.util.List;

public class BagscxListActivity extends BaseActivity {
	/**
	 * This field is static but is assigned a new DAO bound to the current activity on each getData
	 * call.
	 */
	private static BillsListDao resultDao;

	private PullToRefreshListView lv_pull2refresh;
	/**
	 * The adapter keeps a reference to this list, so it is cleared and refilled in place rather
	 * than replaced. getData must create it before the first message 2 arrives.
	 */
	private List<Bill> lbill;
	private TrackBagscxAdapter adapter = null;
	private ResultDesc result;
	/**
	 * Set to false when the loading dialog is cancelled. The handler then drops one reply and
	 * resets the flag, so the list keeps its current rows.
	 */
	private boolean dialogMark = true;
	private final static int ITEM_TRACK = 1;
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 2) {
				if (!dialogMark) {
					dialogMark = true;
					return;
				}
				// The list is cleared before the success check, so a failed query leaves it empty
				// and shows the error description as a toast.
				lbill.clear();
				if (result.isSuccess()) {
					// getData() is cast unchecked to List<Bill>; the cast relies on trackbags
					// returning that type on success.
					lbill.addAll((List<Bill>) result.getData());
				} else {
					Toast.makeText(BagscxListActivity.this, result.getDesc(),
							Toast.LENGTH_SHORT).show();
				}
				// 更新适配器
				if (adapter == null) {
					adapter = new TrackBagscxAdapter(BagscxListActivity.this, lbill, R.layout.layout_bill_list__cx);
					lv_pull2refresh.setAdapter(adapter);
				} else {
					adapter.notifyDataSetChanged();
				}
			}
		}
	};

	private void initpull2fresh() {
		// BOTH enables pull-down and pull-up, which is why initIndicator sets labels for the
		// header and the footer.
		lv_pull2refresh.setMode(PullToRefreshBase.Mode.BOTH);
		initIndicator();
		lv_pull2refresh
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// 格式化当前时间
						String label = DateUtils
								.formatDateTime(
										getApplicationContext(),
										System.currentTimeMillis(),
										DateUtils.FORMAT_SHOW_TIME| DateUtils.FORMAT_SHOW_DATE| DateUtils.FORMAT_ABBREV_ALL);
						// 设置下拉刷新的标签
						refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(
								label);
						// Only a pull-down fetches new data. Pulling up just runs GetDataTask,
						// which ends the refresh animation without changing lbill.
						queryData();
						// 执行任务
						new GetDataTask().execute();
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// 执行任务
						new GetDataTask().execute();
					}

				});
		lv_pull2refresh.getRefreshableView().setOnItemClickListener(
				new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// 查看列表详细信息
						Bill bill = lbill.get(position - 1);
						String b_web = bill.getB_web();
						// Bills with b_web equal to "1" open the web detail screen. Its URL
						// carries uid, oid and a temp value from the current time, so each request
						// URL is different.
						if (b_web!=null && "1".equals(b_web)){
							Intent item = new Intent(BagscxListActivity.this,
									BillTrackDtlWebActivity.class);
							Bundle bundle = new Bundle();
							bundle.putString("g_orderid", bill.getId());// 订单编号
							bundle.putString("g_url", "http://www.parcel-portal.example:8080/phoneTrackDtlWeb.action?uid="
									+employee.getUid()
									+"&oid="+bill.getId()
									+"&temp="+System.currentTimeMillis());
							item.putExtras(bundle);
							// Both branches use ITEM_TRACK, so either detail screen can update the
							// row through onActivityResult.
							startActivityForResult(item, ITEM_TRACK);
						}else{
							Intent item = new Intent(BagscxListActivity.this,
									BillTrackDtlActivity.class);
							Bundle bundle = new Bundle();
							bundle.putString("g_orderid", bill.getId());// 订单编号
							item.putExtras(bundle);
							startActivityForResult(item, ITEM_TRACK);
						}
						
					}
				});
		// 添加列表底部视图
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View footView = inflater.inflate(R.layout.express_result_footer, null);
		// The footer is added as not selectable, so tapping it does not reach the item listener.
		lv_pull2refresh.getRefreshableView().addFooterView(footView, null,
				false);
	}

	private void initIndicator() {
		// The first proxy (header only) sets the pull-down labels, and the second (footer only)
		// sets the pull-up labels.
		ILoadingLayout startLabels = lv_pull2refresh.getLoadingLayoutProxy(
				true, false);
		if (startLabels == null) {
			System.out.println("error");
		}
		startLabels.setPullLabel(getString(R.string.pull_down_to_load));// 正在视图下拉的时候显示：下拉刷新
		startLabels.setRefreshingLabel(getString(R.string.loading));// 正在加载...
		startLabels.setReleaseLabel(getString(R.string.release_to_load));// 松开刷新

		ILoadingLayout endLabels = lv_pull2refresh.getLoadingLayoutProxy(
				false, true);
		endLabels.setPullLabel(getString(R.string.pull_up_to_load));
		endLabels.setRefreshingLabel(getString(R.string.loading));
		endLabels.setReleaseLabel(getString(R.string.release_to_load));// 松开刷新
	}

	@Override
	protected void initData() {
		super.initData();

		setContentView(R.layout.bags_cxlist);

		// 设置顶部图标
		ImageView btn_accout = (ImageView) findViewById(R.id.btn_accout);
		btn_accout.setBackgroundResource(R.drawable.k_co_logo);

		TextView txt_lst_nav = (TextView) findViewById(R.id.topTitle);
		txt_lst_nav.setText(R.string.tab_bagscx);
		ImageView btn_add = (ImageView) findViewById(R.id.btn_add);
		btn_add.setVisibility(View.GONE);
		
		// 下拉刷新列表
		lv_pull2refresh = (PullToRefreshListView) findViewById(R.id.lv_pull2refresh);
		initpull2fresh();

	}

	@Override
	protected void getData() {
		super.getData();
		// lbill is created here rather than in queryData, so refreshing reuses the same list
		// object the adapter holds.
		resultDao = new BillsListDao(BagscxListActivity.this);
		lbill = new ArrayList<Bill>();
	}

	@Override
	protected void queryData() {
		super.queryData();
		// The dialog is a final local so the worker thread can dismiss it once the reply has been
		// posted.
		final ProgressDialog progressDialog = new ProgressDialog(
				BagscxListActivity.this);
		progressDialog.setMessage(getString(R.string.tle_loading));
		progressDialog.setIndeterminate(false);
		progressDialog.setCancelable(true);
		progressDialog.setCanceledOnTouchOutside(false);
		Window dialogWindow3 = progressDialog.getWindow();
		WindowManager.LayoutParams lp = dialogWindow3.getAttributes();
		lp.alpha = 0.85f;
		dialogWindow3.setAttributes(lp);
		progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface arg0) {
				dialogMark = false;
			}
		});
		progressDialog.show();
		// This request adds only qtype '1' to the shared base parameters.
		final String udata = "{" + uparam_base + ",'qtype':'1'}";
		new Thread() {
			@Override
			public void run() {
				result = resultDao.trackbags(udata);
				// The message is sent before the dialog is dismissed, so the handler's dialogMark
				// check still sees whether the user cancelled.
				handler.sendEmptyMessage(2);
				progressDialog.dismiss();
			}
		}.start();
	}

	/**
	 * 根据单号查找bill数据
	 * 
	 * @param oid
	 *            String
	 * @return Bill
	 */
	private Bill getBill(String oid) {
		// Linear scan that returns the first bill whose id equals oid, or null if there is none.
		for (Bill bill : lbill) {
			if (oid.equals(bill.getId())) {
				return bill;
			}
		}
		return null;
	}

	/**
	 * 刷新列表
	 * 
	 * @param data
	 */
	private void reFreshItem(Intent data) {
		// Reads the extras that the detail screen returns. A bill that is no longer in the list is
		// ignored, and the other fields of a matching bill are left unchanged.
		Bundle info = data.getExtras();
		String oid = info.getString("g_orderid");
		String co_name = info.getString("g_coname");
		String cc = info.getString("g_cc");
		String opt_at = info.getString("g_optat");
		String opt_content = info.getString("g_optcontent");
		Bill bill = getBill(oid);
		if (bill != null) {
			bill.setCo_name(co_name);
			bill.setCc(cc);
			bill.setOpt_at(opt_at);
			bill.setOpt_content(opt_content);
			// The adapter may not exist yet if no query reply has arrived; the bill is still
			// updated and will show once the adapter is created.
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only ITEM_TRACK is handled, and only RESULT_OK updates a row; cancelled detail screens
		// leave the list as it is.
		switch (requestCode) {
		case ITEM_TRACK:
			// 返回为成功
			if (resultCode == Activity.RESULT_OK) {
				reFreshItem(data);
			}
			break;
		}
	}

	/**
	 * Loads no data. It sleeps 100 ms off the UI thread and then, on the UI thread, ends the pull
	 * animation.
	 */
	private class GetDataTask extends AsyncTask<Void, Void, String> {
		@Override
		protected String doInBackground(Void... params) {
			try {
				// 阻塞0.1秒
				Thread.sleep(100);
			} catch (InterruptedException e) {
			}
			return "";
		}

		@Override
		protected void onPostExecute(String result) {
			// Without this call the refresh indicator would keep spinning after a pull.
			lv_pull2refresh.onRefreshComplete();
		}
	}

}
