/*
 * Shows the user's bags in a pull-to-refresh list with a running "arrived / total" hint. queryData
 * fetches the list on a worker thread and posts BagsInputActivity.UPDATA_DATA. handler refills the
 * shared lbag list and creates the adapter on the first load. Tapping a row opens
 * BagsInputActivity in "edit" mode, and the top-right button opens it with no mode to add bags. A
 * RESULT_OK from either one reloads the list. A long press asks for confirmation, then deletes the
 * bag and reloads the list, with DELETE_DATA and DELETEGET_DATA reporting each step.
 */
package com.fenrotro.activity.bag;

import android.app.Activity;
import android.app.AlertDialog;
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
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.fenrotro.activity.BaseActivity;
import com.fenrotro.adapter.TrackBagsAdapter;
import com.fenrotro.bean.Bag;
import com.fenrotro.bean.ResultDesc;
import com.fenrotro.dao.BagsListDao;
import com.teldavio.jyhk88.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
* <p>标题:包裹列表</p>
*/
public class BagsListActivity extends BaseActivity {

	/**
	 * DELETEGET_DATA:删除后重新获取的数据
	 */
	public static final int DELETEGET_DATA = 13;
	/**
	 * DELETE_DATA:删除数据
	 */
	public static final int DELETE_DATA = 14;
	// 请求码
	private static final int ADD_CODE = 0;
	private static final int EDIT_CODE = 1;

	/**
	 * Static, so all instances of this activity share the DAO most recently created in getData.
	 */
	private static BagsListDao bagDao;
	
	private TrackBagsAdapter trackbagsadapter = null;
	private TextView txtTitle,txthint;// 主标题
	/**
	 * Holds the lbag index chosen by the last long press until the delete dialog is confirmed.
	 */
	private Integer g_itemindex = 0;
	/**
	 * The adapter keeps this same list object, so reloads must clear and refill it, never replace
	 * it, or the list view would stop showing updates.
	 */
	private List<Bag> lbag;// 包裹列表
	
	private ResultDesc result;// 返回数据
	
	private PullToRefreshListView lv_pull2refresh;
	
	@Override
	protected void initData() {
		super.initData();
		
		setContentView(R.layout.bags_list);
		
		TextView leftBtn = ((TextView) findViewById(R.id.topLeftBtn));
		leftBtn.setBackgroundResource(R.drawable.nav_menu);
		leftBtn.setOnClickListener(listener);
		
		txtTitle = (TextView) findViewById(R.id.topTitle);
		txtTitle.setText(R.string.tab_bagslist);
		TextView rightBtn = ((TextView) findViewById(R.id.topRightBtn));
		rightBtn.setBackgroundResource(R.drawable.nav_new);
		rightBtn.setOnClickListener(listener);
			
		lv_pull2refresh = (PullToRefreshListView) findViewById(R.id.lv_pull2refresh);
		initPullToRefreshListView();
		
		txthint = (TextView) findViewById(R.id.txthint);
	}
	
	
	/**
	 * The (true, false) proxy sets the labels of the pull-down indicator and the (false, true)
	 * proxy those of the pull-up indicator.
	 */
	private void initIndicator() {
		ILoadingLayout startLabels = lv_pull2refresh
				.getLoadingLayoutProxy(true, false);
		if (startLabels == null)
			System.out.println("error");
		startLabels.setPullLabel(getString(R.string.pull_down_to_load));// 刚下拉时，显示的提示
		startLabels.setRefreshingLabel(getString(R.string.loading));// 刷新时
		startLabels.setReleaseLabel(getString(R.string.release_to_load));// 下来达到一定距离时，显示的提示

		ILoadingLayout endLabels = lv_pull2refresh
				.getLoadingLayoutProxy(false, true);
		endLabels.setPullLabel(getString(R.string.pull_up_to_load));// 刚上拉时，显示的提示
		endLabels.setRefreshingLabel(getString(R.string.loading));// 刷新时
		endLabels.setReleaseLabel(getString(R.string.release_to_load));// 上拉达到一定距离时，显示的提示
	}
	
	
	/**
	 * Sets both pull directions, the row tap and long-press handlers, and a non-selectable footer
	 * row below the items.
	 */
	private void initPullToRefreshListView() {

		// 上拉下拉形式
		lv_pull2refresh.setMode(PullToRefreshBase.Mode.BOTH);
		// 上下拉提示文字
		initIndicator();
		// 上下拉事件
		lv_pull2refresh.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// Shows the current date and time as the last-updated label before the reload
				// starts.
				String label = DateUtils.formatDateTime(getApplicationContext(),
						System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME
								| DateUtils.FORMAT_SHOW_DATE
								| DateUtils.FORMAT_ABBREV_ALL);

				// Update the LastUpdatedLabel
				refreshView.getLoadingLayoutProxy()
						.setLastUpdatedLabel(label);
				// Only pull-down reloads data; pull-up just runs GetDataTask, which ends the
				// refresh animation without fetching anything.
				queryData();
				// Do work to refresh the list here.
				new GetDataTask().execute();
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// Do work to refresh the list here.
				new GetDataTask().execute();
			}
		});

		// item点击事件
		lv_pull2refresh.getRefreshableView().setOnItemClickListener(
				new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {

						// List positions are treated as one ahead of lbag, so tapping position 1
						// opens lbag.get(0).
						Bag track = lbag.get(position-1);
						Intent intent = new Intent(BagsListActivity.this,BagsInputActivity.class);
						Bundle bundle = new Bundle();
						// "edit" makes BagsInputActivity prefill these values, lock the bill
						// number and return RESULT_OK after a save, which reloads this list.
						bundle.putString("g_op", "edit");
						bundle.putString("g_cc", track.getCc());
						bundle.putString("g_coname", track.getTraffic_co_name());
						bundle.putString("g_goodstype", track.getGoods_type());
						bundle.putString("g_ccstatus", track.getCc_status());
						intent.putExtras(bundle);
						startActivityForResult(intent, EDIT_CODE);
					}

				});

		// 设置长按监听事件
		lv_pull2refresh.getRefreshableView().setOnItemLongClickListener(
				new AdapterView.OnItemLongClickListener() {
					@Override
					public boolean onItemLongClick(AdapterView<?> parent,
							View view, int position, long id) {
						// 开始删除
						DeleteDialog(position-1);
						// Returning true consumes the event, so no normal click follows the long
						// press.
						return true;
					}

				});

		// footer view
		LayoutInflater inflater = (LayoutInflater) getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		// Passing false for isSelectable means the footer row takes no clicks.
		View footerView = inflater.inflate(R.layout.express_result_footer,
				null);
		lv_pull2refresh.getRefreshableView().addFooterView(footerView, null,
				false);
	}
	
	
	/**
	 * Stores the index and asks for confirmation; only the positive button deletes anything, and
	 * cancel does nothing.
	 */
	private void DeleteDialog(Integer index) {
		this.g_itemindex = index;
		AlertDialog.Builder builder = new AlertDialog.Builder(
				BagsListActivity.this);
		builder.setMessage("确定删除该记录？");
		builder.setTitle("提示");
		builder.setPositiveButton("确定",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						String cc = lbag.get(g_itemindex).getCc();
						deletedata(cc);
					}
				});
		builder.setNegativeButton("取消",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {

					}
				});

		builder.create().show();
	}

	/**
	 * Counts every bag whose status is not "未到件". With three bags, one of them in that status, the
	 * hint reads "共2/3件包裹".
	 */
	public void refreshTopTitle() {
		Integer count = 0;
		for(Bag bag:lbag){
			if(!"未到件".equals(bag.getCc_status()))
				count++;
		}
		txthint.setText("共"+count+"/"+lbag.size()+"件包裹");
	}
	

	@Override
	protected void getData() {
		super.getData();
		bagDao = new BagsListDao(this);
		lbag = new ArrayList<Bag>();
	}
	
	@Override
	protected void queryData() {
		super.queryData();
		final ProgressDialog progressDialog = new ProgressDialog(this);
		progressDialog.setMessage(getString(R.string.tle_loading));
		progressDialog.setIndeterminate(false);
		progressDialog.setCancelable(true);
		progressDialog.setCanceledOnTouchOutside(false);
		WindowManager.LayoutParams lp = progressDialog.getWindow()
				.getAttributes();
		lp.alpha = 0.85f;
		progressDialog.getWindow().setAttributes(lp);
		progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				dialogMark = false;
			}
		});
		progressDialog.show();

		// The same 'uq_type':'0' query is repeated by deletedata when it reloads after a delete.
		String _params = "'uq_type':'0'";
		final String udata_info = "{" + uparam_base + "," + _params + "}";
		new Thread() {
			public void run() {
				result = bagDao.trackbags(udata_info);
				// Borrows the UPDATA_DATA code from BagsInputActivity; its value 2 does not clash
				// with 13 or 14 below.
				handler.sendEmptyMessage(BagsInputActivity.UPDATA_DATA);
				progressDialog.dismiss();
			}
		}.start();
	}
	
	/**
	 * Set to false when any progress dialog here is cancelled; handler then drops the next message
	 * and resets it.
	 */
	private boolean dialogMark = true;
	
	/**
	 * Handler:界面加载时数据加载
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(final Message msg) {
			switch (msg.what) {
			case DELETEGET_DATA:
				if (!dialogMark) {
					dialogMark = true;
					return;
				}
				if (result.isSuccess()) {
					lbag.clear();
					lbag.addAll((List<Bag>) result.getData());
				} else {
					// Unlike a plain load, a failed reload after a delete empties the list, so no
					// stale row stays visible.
					lbag.clear();
					Toast.makeText(BagsListActivity.this, result.getDesc(),
							Toast.LENGTH_SHORT).show();
				}
				// 通知listView更新
				trackbagsadapter.notifyDataSetChanged();
				refreshTopTitle();
				break;
			case DELETE_DATA:
				if (!dialogMark) {
					dialogMark = true;
					return;
				}
				if (!result.isSuccess()) {
					Toast.makeText(BagsListActivity.this, result.getDesc(),
							Toast.LENGTH_SHORT).show();
				}
				break;
			case BagsInputActivity.UPDATA_DATA:
				if (!dialogMark) {
					dialogMark = true;
					return;
				}
				if (result.isSuccess()) {
					lbag.clear();
					lbag.addAll((List<Bag>) result.getData());
				} else {
					Toast.makeText(BagsListActivity.this, result.getDesc(),
							Toast.LENGTH_SHORT).show();
				}
				// Read from the third data map even when the load failed, then passed to the
				// adapter only when the adapter is first built.
				Integer jiyunMore = Integer.parseInt(((HashMap<String, String>)result.getData_three()).get("b_jiyun_site_more"));
				// The adapter is built once around lbag; later loads refill lbag and notify the
				// adapter.
				if (trackbagsadapter == null) {
					trackbagsadapter = new TrackBagsAdapter(
							BagsListActivity.this, lbag,
							R.layout.layout_bill_list__item2, jiyunMore,
							null);
					lv_pull2refresh.setAdapter(trackbagsadapter);
				} else {
					// 通知listView更新
					trackbagsadapter.notifyDataSetChanged();
				}
				refreshTopTitle();
				break;
			}
		}
	};
	
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any add or edit that reports RESULT_OK triggers a full reload; a cancelled screen
		// changes nothing.
		if ((requestCode == ADD_CODE || requestCode == EDIT_CODE)
				&& resultCode == RESULT_OK) {
			queryData();
		}
	}
	
	/**
	 * 顶部按钮点击事件监听
	 */
	private View.OnClickListener listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_add:
			case R.id.topRightBtn:
				// 包裹录入
				BagsInput();
				break;
			case R.id.topLeftBtn:
				// 菜单
				showLeftMenu();
				break;
			}
		}
	};
	
	/**
	 * BagsInput:包裹录入
	 * @return void
	 */
	private void BagsInput(){
		Intent intent = new Intent(this, BagsInputActivity.class);
		Bundle bundle = new Bundle();
		// No "g_op" key is put, so BagsInputActivity opens in add mode.
		bundle.putString("uid", this.toString());
		intent.putExtras(bundle);
		startActivityForResult(intent, ADD_CODE);
	}
	
	/**
	 * deletedata:删除数据
	 * @param g_cc 包裹单号
	 * @return void
	 */
	private void deletedata(final String g_cc) {
		final ProgressDialog progressDialog = new ProgressDialog(this);
		progressDialog.setMessage(getString(R.string.tle_loading));
		progressDialog.setIndeterminate(false);
		progressDialog.setCancelable(true);
		progressDialog.setCanceledOnTouchOutside(false);
		WindowManager.LayoutParams lp = progressDialog.getWindow()
				.getAttributes();
		lp.alpha = 0.85f;
		progressDialog.getWindow().setAttributes(lp);
		progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				dialogMark = false;
			}
		});
		progressDialog.show();
		String _params = "'cc':'"+ g_cc + "'";
		final String udata_info = "{" + uparam_base + "," + _params + "}";
		String udata_get = "{" + uparam_base + ",'uq_type':'0'}";
		new Thread() {
			public void run() {
				// Runs the delete and the reload in order on one thread; the reload happens only
				// after a successful delete and reuses result for the new list.
				result = bagDao.deletebag(udata_info);
				handler.sendEmptyMessage(DELETE_DATA);
				if(result.isSuccess()){
					result = bagDao.trackbags(udata_get);
					handler.sendEmptyMessage(DELETEGET_DATA);
				}else{
					// On failure DELETE_DATA is posted again, after the one already posted above.
					handler.sendEmptyMessage(DELETE_DATA);
				}
				progressDialog.dismiss();
			}
		}.start();

	}
	
	/**
	 * Waits about 100 ms in the background and then calls onRefreshComplete, so the pull indicator
	 * closes whether or not the data has arrived yet.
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
