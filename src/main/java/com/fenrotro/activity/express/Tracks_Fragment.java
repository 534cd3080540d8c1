/*
 * Shows the user's tracked parcels in a pull-to-refresh list, with a header line that shows how
 * many there are. getData must run before queryData, because queryData relies on the DAO and list
 * that getData creates. queryData shows a cancelable progress dialog and calls the DAO on a worker
 * thread. The worker stores the reply in result and posts message 2, and the main-thread handler
 * then refills lobj, binds or notifies the adapter and updates the count line. Tapping a parcel
 * opens a web or native detail screen, and an OK result from it triggers a fresh query.
 */
package com.fenrotro.activity.express;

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
import com.fenrotro.adapter.TrackBagscxAdapter;
import com.fenrotro.bean.Bill;
import com.fenrotro.bean.ResultDesc;
import com.fenrotro.dao.BillsListDao;
import com.teldavio.jyhk88.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 包裹跟踪
 *
 */
@SuppressWarnings("unused")
public class Tracks_Fragment extends Base_Fragment implements BillAdapter.OnBillItemRightCallback{

	/** 下一步选框 */
	private static final int NEXT_SELBAG = 51;
	/** 打开快递明细 */
	private static final int OPEN_DTL = 52;

	/** 网上付款 */
	private static final int FRM_PAY = 5;
	
	//===列表项(包裹)跟踪===
	private static final int ITEM_TRACK = 531;


	private TextView txthint;

	/** 快递列表 */
	private PullToRefreshListView lv_pull2refresh;
	
	private TrackBagscxAdapter itemAdapter = null;
	/**
	 * Parcels on screen, indexed by row in item clicks and by view tag in click; the handler
	 * refills this same object in place, so the List first handed to the adapter is never
	 * replaced.
	 */
	private List<Bill> lobj;
	/**
	 * Static, so every instance shares it; getData assigns a new one each time it runs.
	 */
	private static BillsListDao itemDao;
	
	/**
	 * Written by the worker thread in queryData and read by the handler only after message 2
	 * arrives, so the assignment always comes before the read.
	 */
	private ResultDesc result;

	private Integer g_itemindex = 0;

	/**
	 * Set to false when the progress dialog is cancelled, so the handler drops the next reply and
	 * resets the flag to true.
	 */
	private boolean dialogMark = true;

	/** 上窗，工具栏，消息点击处理事件 */
	private View.OnClickListener listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			int vwId = v.getId();
			if (vwId == R.id.btn_add) {
			}else if(vwId == R.id.topRightBtn){
			}else if(vwId == R.id.topLeftBtn){
				showLeftMenu();
			}
		}
	};

	/** 异步任务处理 */
	private Handler handler = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			// Message 2 is the only one handled, and only the worker thread in queryData posts it.
			if (msg.what == 2) {
				if (!dialogMark) {
					dialogMark = true;
					return;
				}
				// A screen left before the reply has no activity to show it in.
				if (getActivity() == null) {
					return;
				}

				// On failure lobj keeps its previous contents, so the list and count still show
				// the last successful load.
				if (result.isSuccess()) {
					// 成功，加载数据
					lobj.clear();
					lobj.addAll((List<Bill>)result.getData());
					
				} else {
					// 失败，错误提示
					Toast.makeText(getActivity(), result.getDesc(),
							Toast.LENGTH_SHORT).show();
				}

				// The adapter is created on the first reply that reaches this point; later replies
				// only notify it, because lobj is the same object.
				if (itemAdapter == null){
					itemAdapter = new TrackBagscxAdapter(getActivity(), lobj,
							R.layout.layout_item_express);
					lv_pull2refresh.setAdapter(itemAdapter);
				}else {
					itemAdapter.notifyDataSetChanged();
				}

				refreshTopTitle();
			}
		}
	};

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}
	
	/** 设置上拉、下拉提示文字 */
	private void initIndicator() {

		// The (true, false) proxy covers only the pull-down header, and the (false, true) proxy
		// below covers only the pull-up footer, so each end gets its own labels.
		ILoadingLayout startLabels = lv_pull2refresh.getLoadingLayoutProxy(true,
				false);
		if (startLabels == null ) {
			System.out.println("error");
		}
		startLabels.setPullLabel(getString(R.string.pull_down_to_load));// 刚下拉时，显示的提示
		startLabels.setRefreshingLabel(getString(R.string.loading));// 刷新时
		startLabels.setReleaseLabel(getString(R.string.release_to_load));// 下来达到一定距离时，显示的提示

		ILoadingLayout endLabels = lv_pull2refresh.getLoadingLayoutProxy(
				false, true);
		endLabels.setPullLabel(getString(R.string.pull_up_to_load));// 刚上拉时，显示的提示
		endLabels.setRefreshingLabel(getString(R.string.loading));// 刷新时
		endLabels.setReleaseLabel(getString(R.string.release_to_load));// 上拉达到一定距离时，显示的提示
	}

	/** 修改刷新控制 */
	private void initPullToRefreshListView(){
		// 设置刷新动作
		lv_pull2refresh.setMode(PullToRefreshBase.Mode.BOTH);
		//设置上方提示文字内容
		initIndicator();

		lv_pull2refresh
			.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
				@Override
				public void onPullDownToRefresh(
						PullToRefreshBase<ListView> refreshView) {
						
					// Records the time of this pull as the last-updated label, formatted with
					// abbreviated date and time.
					String label = DateUtils.formatDateTime(getActivity()
							.getApplicationContext(), System
							.currentTimeMillis(),
								DateUtils.FORMAT_SHOW_TIME| DateUtils.FORMAT_SHOW_DATE| DateUtils.FORMAT_ABBREV_ALL);
			
					// 更新标签显示
					refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
					// 更新数据
					queryData();
					//当释放后，控制刷新
					new GetDataTask().execute();
				}
			
				@Override
				public void onPullUpToRefresh(
						PullToRefreshBase<ListView> refreshView) {
					// A pull from the bottom loads nothing and only closes the indicator.
					new GetDataTask().execute();
				}
		});

		lv_pull2refresh.getRefreshableView().setOnItemClickListener(
			new AdapterView.OnItemClickListener() {
						
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// 列表含下拉头部，位置减一
					Bill item = lobj.get(position - 1);
									
					String command = item.getB_web();
					// A b_web value of "1" selects the web detail page, and any other value,
					// including null, selects the native detail screen.
					if(command!=null&&"1".equals(command)){
						Intent intent = new Intent(getActivity(), BillTrackDtlWebActivity.class);
						Bundle sxfgl = new Bundle();
						sxfgl.putString("g_orderid", item.getId());
						// The URL carries the user id, the order id and the current time in
						// milliseconds, so no two requests produce the same URL.
						sxfgl.putString("g_url", "http://www.parcel-track.example:8080/phoneTrackDtlWeb.action?uid="+employee.getUid()+"&oid="+item.getId()+"&temp="+System.currentTimeMillis());
						intent.putExtras(sxfgl);
						// Both branches use ITEM_TRACK, and onActivityResult reloads the list on
						// RESULT_OK whatever the request code.
						startActivityForResult(intent, ITEM_TRACK);
					}else{
						Intent intent = new Intent(getActivity(), BillTrackDtlActivity.class);
						Bundle sxfgl = new Bundle();
						sxfgl.putString("g_orderid", item.getId());
						intent.putExtras(sxfgl);
						startActivityForResult(intent, ITEM_TRACK);
					}
				}
		});
		lv_pull2refresh.getRefreshableView().setOnItemLongClickListener(
			new AdapterView.OnItemLongClickListener() {

				@Override
				public boolean onItemLongClick(AdapterView<?> parent,
						View view, int position, long id) {
					return false;
				}
		});

		LayoutInflater inflater = (LayoutInflater) getActivity()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View footer = inflater.inflate(R.layout.express_result_footer,
				null);
		// The footer is added as not selectable and carries no data.
		lv_pull2refresh.getRefreshableView().addFooterView(footer, null,
				false);
	}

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
	
	//刷新标题
	public void refreshTopTitle(){
		String strbl = this.getResources().getString(R.string.h_cnt_packbill);

		strbl = strbl.replaceAll("pers", "%s");

		// The count goes in where the resource text has "pers" (replaceAll treats it as a pattern,
		// here literal); for example "Total pers" with 3 parcels becomes "Total 3".
		txthint.setText(String.format(strbl, ""+lobj.size()));
	}

	/** 
	*初始化并显示界面内容
	*@return 界面对象 
	*/
	@Override
	protected View initData(LayoutInflater inflater) {
		View view = inflater.inflate(R.layout.tracks_list, null);
		
		TextView txtv = (TextView) view.findViewById(R.id.topLeftBtn);
		txtv.setBackgroundResource(R.drawable.nav_logo);
		txtv = (TextView) view.findViewById(R.id.topTitle);
		txtv.setText(R.string.tbs_logistics);
		txtv = (TextView) view.findViewById(R.id.topRightBtn);
		// The right toolbar button is hidden on this screen.
		txtv.setVisibility(View.GONE);

		lv_pull2refresh = (PullToRefreshListView) view.findViewById(R.id.lv_pull2refresh);
		initPullToRefreshListView();

		txthint = (TextView) view.findViewById(R.id.txthint);

		return view;
	}
	
	@Override
	protected void getData() {
		super.getData();
		itemDao = new BillsListDao(getActivity());
		
		lobj = new ArrayList<Bill>();
	}
	
	@Override
	protected void queryData() {
		super.queryData();
		final ProgressDialog progressDlg = new ProgressDialog(
				getActivity());
		// 正在加载进度
		progressDlg.setMessage(getString(R.string.tle_loading));
		progressDlg.setIndeterminate(false);
		progressDlg.setCancelable(true);
		progressDlg.setCanceledOnTouchOutside(false);
		Window window = progressDlg.getWindow();
		WindowManager.LayoutParams wl = window.getAttributes();
		wl.alpha = 0.85f;
		window.setAttributes(wl);
		progressDlg.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				dialogMark = false;
			}
		});
		progressDlg.show();

		String uparam = "'qtype':'1'";

		// Builds a single-quoted JSON-like body from the inherited uparam_base plus qtype 1; for
		// example, if uparam_base were 'a':'b' the body would be {'a':'b','qtype':'1'}.
		final String data_info = "{" + uparam_base + ","+uparam+"}";

		new Thread() {
			@Override
			public void run() {
				// Runs off the main thread, then hands over to the handler with message 2 after
				// result has been stored.
				result = itemDao.trackbags(data_info);

				handler.sendEmptyMessage(2);
				progressDlg.dismiss();
			}
		}.start();

	}
	
	private void BagsInput() {
	}
	
	private void webPay(Bill orders) {
	}
	
	/** 回调函数 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any result other than RESULT_OK, including a cancelled detail screen, leaves the list as
		// it is.
		if (resultCode == Activity.RESULT_OK) {
			queryData();
		}
	}

	@Override
	public void click(View v) {
		// The view's tag must hold an Integer row index into lobj; only the tv_right view goes on
		// to webPay.
		Bill item = lobj.get((Integer)v.getTag());
		if (v.getId() == R.id.tv_right) {
			webPay(item);
		}
	}
	
	private void Order_One_SelBags(){
	}
	
}
