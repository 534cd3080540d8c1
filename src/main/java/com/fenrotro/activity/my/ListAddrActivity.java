/*
 * Shows the user's saved addresses in a pull-to-refresh list and lets the user add, edit, delete
 * or set one as default. Each network call runs on a plain Thread that stores its ResultDesc in
 * the shared result field and then posts a message. handler reads that field on the UI thread,
 * rebuilds lobj from a successful fetch and creates the AddrAdapter on the first result. Delete
 * and set-default each run a re-fetch after a successful call, so the list is refreshed through
 * the same message 2 path as queryData. queryData and the threads use the DAOs and lobj that
 * getData creates, so getData must have run first.
 */
package com.fenrotro.activity.my;

import android.app.AlertDialog;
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
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.fenrotro.activity.BaseActivity;
import com.fenrotro.adapter.AddrAdapter;
import com.fenrotro.bean.AccAddr;
import com.fenrotro.bean.DoAccInfo;
import com.fenrotro.bean.ResultDesc;
import com.fenrotro.dao.JiyunDoAccInfoDao;
import com.fenrotro.dao.MgrUInfoDao;
import com.fenrotro.util.JsonRNT;
import com.teldavio.jyhk88.R;

import java.util.ArrayList;
import java.util.List;

public class ListAddrActivity extends BaseActivity implements AddrAdapter.Callback {

	public final static int DELETEGET_DATA = 13;
	
	/**
	 * Message code posted when a delete or set-default call fails; handler only shows the error
	 * text for it.
	 */
	public final static int DELETE_DATA = 14;

	/**
	 * Static DAOs, replaced each time getData runs; dataDao fetches the address list, dataaddrDao
	 * sends delete and update calls.
	 */
	private static JiyunDoAccInfoDao dataDao;
	private static MgrUInfoDao dataaddrDao;
	/**
	 * Backing list shared with the AddrAdapter; it is cleared and refilled in place, so the
	 * adapter keeps the same reference.
	 */
	private List<AccAddr> lobj;
	
	private PullToRefreshListView lv_pull2refresh;
	private AddrAdapter itemadapter = null;
	/**
	 * Position of the row clicked last, read later by the delete confirmation.
	 */
	private Integer g_itemindex = 0;
	/**
	 * Set false when the user cancels a progress dialog; the next result message is then dropped
	 * and the flag reset to true.
	 */
	private boolean dialogMark = true;
	/**
	 * Last ResultDesc written by a worker thread and read by handler after the message arrives.
	 */
	private ResultDesc result;

	private View.OnClickListener listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.topLeftBtn:
				setResult(RESULT_CANCELED);
				finish();
				break;
			case R.id.topRightBtn:
				Intent intent = new Intent(ListAddrActivity.this,
						CustAddrDtlActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("g_op", "new");
				intent.putExtras(bundle);
				// Request code 51 opens the detail screen in "new" mode; onActivityResult reloads
				// the list when it returns RESULT_OK.
				startActivityForResult(intent, 51);
				break;
			default:
				break;
			}
		}
	};
	
	//结果返回
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Fetch result. Example: a success whose getLaddr() is empty leaves lobj holding only
			// getDefaddr(), so one row is shown; a failure shows a toast and keeps the previous
			// rows.
			case 2:
				if (!dialogMark) {
					dialogMark = true;
					return;
				}
				if (ListAddrActivity.this.result.isSuccess()) {
					lobj.clear();
					DoAccInfo addr = (DoAccInfo)ListAddrActivity.this.result.getData();
					lobj.addAll(addr.getLaddr());
					if(lobj.size()==0){ //如果，没有地址，则，加入默认地址
						lobj.add(0, addr.getDefaddr());
					}
				} else {
					Toast.makeText(ListAddrActivity.this, result.getDesc(),
							Toast.LENGTH_SHORT).show();
				}
				// The adapter is built on the first message even if that load failed; later
				// messages only notify it.
				if (itemadapter == null) {
					itemadapter = new AddrAdapter(ListAddrActivity.this, lobj,
							R.layout.layout_list_item_addr, ListAddrActivity.this);
					lv_pull2refresh.setAdapter(itemadapter);
				} else {
					itemadapter.notifyDataSetChanged();
				}
				break;
			// Only failures need handling here; a successful delete or default change is reported
			// through message 2 with the re-fetched list instead.
			case DELETE_DATA:
				if (!dialogMark) {
					dialogMark = true;
					return;
				}
				if (ListAddrActivity.this.result.isSuccess()) {
					;
				} else {
					Toast.makeText(ListAddrActivity.this, result.getDesc(),
							Toast.LENGTH_SHORT).show();
				}
				break;
			}
		}
	};

	@Override
	protected void initData() {
		super.initData();
		setContentView(R.layout.listaddr);
		TextView textView = (TextView) findViewById(R.id.topLeftBtn);
		textView.setBackgroundResource(R.drawable.nav_back);
		textView.setOnClickListener(listener);

		textView = (TextView) findViewById(R.id.topTitle);
		textView.setText(R.string.user_addr_mgr);

		textView = (TextView) findViewById(R.id.topRightBtn);
		textView.setBackgroundResource(R.drawable.nav_new);
		textView.setOnClickListener(listener);

		lv_pull2refresh = (PullToRefreshListView) findViewById(R.id.lv_pull2refresh);
		initPullToRefreshListView();
	}

	@Override
	protected void getData() {
		super.getData();
		dataDao = new JiyunDoAccInfoDao(this);
		lobj = new ArrayList<AccAddr>();
		
		dataaddrDao = new MgrUInfoDao(this);
	}

	@Override
	protected void queryData() {
		super.queryData();
		// Cancelling the dialog does not stop the thread; it only sets dialogMark so the coming
		// message 2 is ignored.
		final ProgressDialog progressDialog = new ProgressDialog(this);
		progressDialog.setMessage(getString(R.string.tle_loading));
		progressDialog.setIndeterminate(false);
		progressDialog.setCancelable(true);
		progressDialog.setCanceledOnTouchOutside(false);
		Window localWindow = progressDialog.getWindow();
		WindowManager.LayoutParams params = localWindow.getAttributes();
		params.alpha = 0.85F;
		localWindow.setAttributes(params);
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
				result = dataDao.trackbags(udata_info);
				handler.sendEmptyMessage(2);
				progressDialog.dismiss();
			}
		}.start();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Both the add (51) and edit (52) screens trigger a reload only on RESULT_OK; a cancelled
		// screen leaves the list as it is.
		switch(requestCode){
		case 51:
		case 52:
			if (resultCode == RESULT_OK) {
				queryData();
			}
			break;
		}
	}

	@Override
	public void click(View v) {
		// The view's tag is cast to Integer and used as the row position in lobj.
		g_itemindex = (Integer) v.getTag();
		AccAddr item = lobj.get((Integer) v.getTag());
		Intent intent;
		switch (v.getId()) {
		case R.id.layout_addr_del:
			DeleteDialog(g_itemindex );
			break;
		case R.id.layout_addr_edit:
			intent = new Intent(this, CustAddrDtlActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("g_op", "edit");
			// Edit mode passes the address id; request code 52 lets onActivityResult reload on
			// return.
			bundle.putString("addr_id", item.getId());
			intent.putExtras(bundle);
			startActivityForResult(intent, 52);			
			break;
		case R.id.layout_def_addr:
			setDefAddr(item);
			break;
		default:
			break;
		}
	}
	// 功能：删除确认对话框
	private void DeleteDialog(Integer itemindex) {
		AlertDialog.Builder builder = new AlertDialog.Builder(ListAddrActivity.this);
		builder.setMessage("确定删除该记录？");
		builder.setTitle("提示");
		builder.setPositiveButton("确定",
				new android.content.DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// Reads the row from g_itemindex at the moment the user confirms.
						AccAddr myaddr = lobj.get(g_itemindex);
						delAddr(myaddr);
					}
				});
		builder.setNegativeButton("取消",
				new android.content.DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// Cancelling only closes the dialog; nothing is sent.
						return;
					}
				});

		builder.create().show();
	}
	//删除地址，并返回更新地址列表
	private void delAddr(final AccAddr paddr) {
		final ProgressDialog progressDialog = new ProgressDialog(this);
		progressDialog.setMessage(getString(R.string.tle_loading));
		progressDialog.setIndeterminate(false);
		progressDialog.setCancelable(true);
		progressDialog.setCanceledOnTouchOutside(false);
		Window localWindow = progressDialog.getWindow();
		WindowManager.LayoutParams params = localWindow.getAttributes();
		params.alpha = 0.85F;
		localWindow.setAttributes(params);
		progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			public void onCancel(DialogInterface paramDialogInterface) {
				dialogMark = false;
			}
		});

		progressDialog.show();
		String addrparam = delAddrParam(paddr);
		// Example: with address id 7 the body is {<uparam_base>,'addr_id':'7'}.
		final String udata_info = "{" + uparam_base + "," + addrparam + "}";
		final String udata_get = "{" + uparam_base+ "}";
		new Thread() {
			public void run() {
				// On success the list is re-fetched in the same thread before posting message 2,
				// so result then holds the new list rather than the delete reply; on failure
				// result keeps the delete reply for the DELETE_DATA toast.
				result = dataaddrDao.deleteCustAddr(udata_info);
				if(result.isSuccess()){
					result = dataDao.trackbags(udata_get);
					handler.sendEmptyMessage(2);
				}else{
					handler.sendEmptyMessage(DELETE_DATA);
				}
				progressDialog.dismiss();
			}
		}.start();
	}
	/**
	 * Builds the single-quoted addr_id pair with the id inserted as it is.
	 */
	private String delAddrParam(AccAddr paddr) {
		String ret = "'addr_id':'" + paddr.getId() + "'";
		return ret;
	}
	//设定默认地址
	private void setDefAddr(final AccAddr paddr) {
		final ProgressDialog progressDialog = new ProgressDialog(this);
		progressDialog.setMessage(getString(R.string.tle_loading));
		progressDialog.setIndeterminate(false);
		progressDialog.setCancelable(true);
		progressDialog.setCanceledOnTouchOutside(false);
		Window localWindow = progressDialog.getWindow();
		WindowManager.LayoutParams params = localWindow.getAttributes();
		params.alpha = 0.85F;
		localWindow.setAttributes(params);
		progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			public void onCancel(DialogInterface paramDialogInterface) {
				dialogMark = false;
			}
		});

		progressDialog.show();
		String addr = paddr.getAddress();
		// A null address is sent as an empty string before encoding.
		if(addr == null){
			addr = "";
		}
		//	对地址单独加密：
		addr = JsonRNT.getInstance().rntEncode(addr);
		// Only the address is encoded. The contact fields have quotes and backslashes escaped, and
		// a null among them appears as the text "null".
		String addrstr = "'k_no':'" + fk_no
				+ "','phone':'" + escapeValue(paddr.getPhone()) + "','linkman':'"
				+ escapeValue(paddr.getLinkman()) + "','address':'" + addr
				+ "','nation':'" + escapeValue(paddr.getNation()) 
				+ "','city':'" + escapeValue(paddr.getCity())
				+ "','post_code':'" + escapeValue(paddr.getPost_code()) 
				+ "','addr_id':'" + paddr.getId()
				+ "','b_def':'1'";
		// The address fields are sent again with b_def set to '1'; fk_no and uparam_base come from
		// the base class.
		final String udata_info = "{" + uparam_base + "," + addrstr + "}";
		final String udata_get = "{" + uparam_base+ "}";
		new Thread() {
			public void run() {
				// Same order as in delAddr: a successful update is followed by a re-fetch posted
				// as message 2, a failure posts DELETE_DATA.
				result = dataaddrDao.uCustAddr(udata_info);
				if(result.isSuccess()){
					result = dataDao.trackbags(udata_get);
					handler.sendEmptyMessage(2);
				}else{
					handler.sendEmptyMessage(DELETE_DATA);
				}
				progressDialog.dismiss();
			}
		}.start();
	}

	// Escapes backslashes and single quotes for a single-quoted value; null becomes "null".
	private static String escapeValue(Object v) {
		// Backslashes are doubled before quotes are escaped. Example: it's becomes it\'s; escaping
		// quotes first would turn that into it\\'s, where the doubled backslash no longer escapes
		// the quote.
		String s = String.valueOf(v);
		return s.replace("\\", "\\\\").replace("'", "\\'");
	}

	// 初始化下拉刷新控件
	private void initIndicator() {
		// getLoadingLayoutProxy(true, false) addresses the header shown when pulling down; the
		// (false, true) call below addresses the footer shown when pulling up.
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
						// Pulling down reloads through queryData; GetDataTask closes the refresh
						// indicator about 100 ms later, whether or not the reload has finished.
						queryData();
						// Do work to refresh the list here.
						new GetDataTask().execute();
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Pulling up loads nothing more; it only runs GetDataTask so the indicator
						// is dismissed.
						new GetDataTask().execute();
					}

				});

		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View footer = inflater.inflate(R.layout.express_result_footer, null);
		// The footer is added as a non-selectable row with no data object.
		lv_pull2refresh.getRefreshableView().addFooterView(footer, null, false);
	}

	/**
	 * A delay only: doInBackground sleeps 100 ms, then onPostExecute calls onRefreshComplete on
	 * the UI thread; an interrupt just ends the sleep early.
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
