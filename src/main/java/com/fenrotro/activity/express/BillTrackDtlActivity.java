/*
 * Shows the tracking detail of one express order: a header with carrier, latest change time and
 * text, sign state and carrier logo, above a pull-to-refresh list of track entries. queryData
 * builds a request from the inherited uparam_base and the order id in the launch bundle and calls
 * BillsListDao.trackDtl on a worker thread. The worker stores the reply in the result field and
 * posts message 2 to handler, which on the main thread fills fbill and ltrack and redraws the
 * header and list. dialogMark is shared between the progress dialog's cancel listener and the
 * handler. resultDao and ltrack are created in getData and must exist before queryData or the
 * handler runs.
 */
package com.fenrotro.activity.express;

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
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.fenrotro.activity.BaseActivity;
import com.fenrotro.activity.bill.BillDtlActivity;
import com.fenrotro.adapter.TrackAdapter;
import com.fenrotro.bean.Bill;
import com.fenrotro.bean.ResultDesc;
import com.fenrotro.bean.Track;
import com.fenrotro.dao.BillsListDao;
import com.teldavio.jyhk88.R;

import com.fenrotro.widget.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class BillTrackDtlActivity extends BaseActivity {

	/**
	 * Request code passed to startActivityForResult when opening BillDtlActivity for the loaded
	 * bill.
	 */
	private static int OPEN_DTL = 0x36;
	/**
	 * Static, so every instance of this activity shares it; each getData call replaces it with a
	 * DAO bound to that instance.
	 */
	private static BillsListDao resultDao = null;//服务数据类
	private PullToRefreshListView lv_pull2refresh;
	private TextView topLeftBtn, tv_title;

	
	/**
	 * Bill from the last successful query; read by the right-hand header tap and by showBillInfo.
	 */
	private Bill fbill = null;
	private ResultDesc result;
	/**
	 * Track entries for the list; on success this field is replaced by the list object from the
	 * reply.
	 */
	private List<Track> ltrack = null;
	private TrackAdapter adapter = null;

	
	private View.OnClickListener listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			int id = v.getId();
			switch (id) {
			case R.id.topLeftBtn: {

				// Back reports RESULT_CANCELED with an empty intent to the caller before closing.
				setResult(RESULT_CANCELED, new Intent());
				BillTrackDtlActivity.this.finish();
				break;
			}
			// fbill stays null until a query succeeds and is reset to null on failure, so a tap
			// before then is ignored.
			case R.id.layout_right: {
					if (BillTrackDtlActivity.this.fbill == null) {
						break;
					}
					Intent intent = new Intent(BillTrackDtlActivity.this,BillDtlActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("g_orderid", BillTrackDtlActivity.this.fbill.getId());
					intent.putExtras(bundle);
					startActivityForResult(intent, BillTrackDtlActivity.OPEN_DTL);

				break;
			}

				
			
			}
		}
	};
	/**
	 * Set false when the user cancels the progress dialog; the handler then drops the next reply
	 * once and sets it back to true, so later queries display normally.
	 */
	private boolean dialogMark = true;

	@Override
	protected void initData() {
		super.initData();
		setContentView(R.layout.tbs_track_dtl);

		topLeftBtn = (TextView) findViewById(R.id.topLeftBtn);
		topLeftBtn.setBackgroundResource(R.drawable.nav_back);
		topLeftBtn.setOnClickListener(listener);
		tv_title = (TextView) findViewById(R.id.topTitle);
		tv_title.setText(R.string.tab_bagscx);
		TextView right_tv = (TextView) findViewById(R.id.topRightBtn);
		right_tv.setVisibility(View.GONE);
		RelativeLayout rl_openscan = (RelativeLayout) findViewById(R.id.layout_right);
		rl_openscan.setOnClickListener(listener);

		lv_pull2refresh = (PullToRefreshListView) findViewById(R.id.lv_pull2refresh);
		initpull2fresh();
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View fview= inflater.inflate(R.layout.express_result_footer,null);
		// The footer is added with no data object and as not selectable, so taps on it are not
		// reported as list item clicks.
		lv_pull2refresh.getRefreshableView().addFooterView(fview,null,false);
	}

	@Override
	protected void getData() {
		super.getData();
		resultDao = new BillsListDao(this);
		// Starts empty so the handler's clear() and the adapter have a list before the first reply
		// arrives.
		ltrack = new ArrayList<Track>();
	}

	@Override
	protected void queryData() {
		super.queryData();

		final ProgressDialog progressDialog = new ProgressDialog(this);
		progressDialog.setMessage(getString(R.string.tle_loading));
		progressDialog.setIndeterminate(false);
		// The dialog can be cancelled with the back key but not by touching outside it; cancelling
		// only sets dialogMark, the request itself keeps running.
		progressDialog.setCancelable(true);
		progressDialog.setCanceledOnTouchOutside(false);// 点击其他地方不让取消
		// 获取当前窗体
		Window dialogWindow = progressDialog.getWindow();
		// 获取窗体的属性
		WindowManager.LayoutParams params = dialogWindow.getAttributes();
		// Alpha 0.85 makes the dialog window slightly transparent.
		params.alpha = 0.85f;
		// 将属性重新设置给窗体
		dialogWindow.setAttributes(params);

		progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface arg0) {
				dialogMark = false;

			}
		});
		progressDialog.show();
		// The request is a JSON-like string with single quotes; with order id 42 the added part is
		// 'order_id':'42', placed after uparam_base inside braces.
		String s_uparam = "'order_id':'" + fbundle.getString("g_orderid")
				+ "'";
		final String udata_info = "{" + uparam_base + "," + s_uparam + "}";
		new Thread() {
			public void run() {

				// Runs off the main thread; result is written here and read by the handler once
				// message 2 arrives, and the dialog is dismissed only after the message is posted.
				result = resultDao.trackDtl(udata_info);
				handler.sendEmptyMessage(2);
				progressDialog.dismiss();
			}
		}.start();

	}

	private Handler handler = new Handler() {
		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg) {
			if (msg.what == 2) {
				if (!dialogMark) {
					dialogMark = true;
					return;
				}

				// Clears the current list before reading the reply, so after a failure the earlier
				// entries are gone once the list is redrawn.
				ltrack.clear();
				//更新body body数据
				 if (result.isSuccess()) {
					fbill = ((Bill) result.getData());
					// Replaces the list object itself, not its contents, using the unchecked cast
					// allowed by the annotation above.
					ltrack = (List<Track>) result.getData_two();
					showBillInfo();
					
				} else {
					fbill = null;
					Toast.makeText(BillTrackDtlActivity.this, result.getDesc(),
							Toast.LENGTH_SHORT).show();
				}
				
				
				 // When the adapter field is null a new TrackAdapter over the current ltrack is
				 // set on the list; otherwise the existing adapter is told its data changed.
				 if (adapter == null) {
					TrackAdapter adapter = new TrackAdapter(
							BillTrackDtlActivity.this, ltrack,
							R.layout.express_result_item);
					lv_pull2refresh.setAdapter(adapter);
				} else {
					adapter.notifyDataSetChanged();
				}

			}
		}
	};
	
	/**
	 * Fills the header views from fbill and does nothing when fbill is null; of the fields read,
	 * only carrier name and code, times, latest description, sign flag and image name reach the
	 * screen.
	 */
	private void showBillInfo() {

		if (fbill == null) {
			return;
		}
		// 物流信息的id
		@SuppressWarnings("unused")
		String id = fbill.getId();
		// 物流单号
		@SuppressWarnings("unused")
		String k_no = fbill.getK_no();
		// 物流公司代码
		String cc = fbill.getCc();
		// 物流公司名称
		String co_name = fbill.getCo_name();
		// Strips the simplified and traditional words for express and courier from the carrier
		// name, so "XY快递" becomes "XY".
		co_name = co_name.replaceAll("速递", "").replaceAll("快递", "").replaceAll("速遞", "").replaceAll("快遞", "");

		// 件数
		@SuppressWarnings("unused")
		String piece = fbill.getPiece();
		// 重量
		@SuppressWarnings("unused")
		String weight = fbill.getWeight();
		// 收件时间
		@SuppressWarnings("unused")
		String rec_at = fbill.getRec_at();
		// 物流订单类型
		@SuppressWarnings("unused")
		String order_type = fbill.getOrder_type();
		// 变更时间
		String opt_at = fbill.getOpt_at();
		// 变更描述
		String opt_content = fbill.getOpt_content();
		// 物流状态
		@SuppressWarnings("unused")
		String bill_status = fbill.getBill_status();
		// 收件人
		@SuppressWarnings("unused")
		String accept_man = fbill.getAccept_man();
		// 收件人电话
		@SuppressWarnings("unused")
		String accept_man_phone = fbill.getAccept_man_phone();
		// 收件人地址
		@SuppressWarnings("unused")
		String accept_man_address = fbill.getAccept_man_address();
		// 注释
		@SuppressWarnings("unused")
		String rem = fbill.getRem();
		// 计费重量
		@SuppressWarnings("unused")
		String weight_bill = fbill.getWeight_bill();
		// 快递单费
		@SuppressWarnings("unused")
		String fee_bill = fbill.getFee_bill();
		// 快递单费说明
		@SuppressWarnings("unused")
		String bill_rem = fbill.getBill_rem();
		// 签收标识
		String b_sign = fbill.getB_sign();

		
		// A missing sign flag counts as "0", which shows as not signed.
		if (b_sign == null) {
			b_sign = "0";
		}
		// 物流信息的显示值
		String tvname =  co_name + " " + cc;
		// Uses the change time unless opt_at is exactly the empty string; a null opt_at is not
		// empty and is shown as is, and only "" falls back to the receive time.
		String tvbc = "";
		if (!"".equals(opt_at)) {
			tvbc = opt_at;
		} else {
			tvbc = fbill.getRec_at();
		}
	
		String tvgt = opt_content;
		// Only the flag "1" shows 已签收 (signed for); every other value, including the "0" default,
		// shows 在途中 (in transit).
		String tvstatus = "1".equals(b_sign) ? "已签收"
				: "在途中";
		
		((TextView) findViewById(R.id.tv_name)).setText(tvname);
		((TextView) findViewById(R.id.tv_bc)).setText(tvbc);
		((TextView) findViewById(R.id.tv_gt)).setText(tvgt);

		CircleImageView img_coname =(CircleImageView) findViewById(R.id.img_coname);
		String imgname = this.fbill.getImgname();
		if (imgname == null) {
			imgname = "";
		}
		// The image name is looked up as a drawable after dropping ".png", so "abc.png" finds
		// drawable "abc"; a null or empty name uses "logo", and when getIdentifier returns 0 the
		// image is left unchanged.
		imgname = imgname.replace(".png", "");
		if("".equals(imgname)) imgname = "logo";
		int nid = this.getResources().getIdentifier(imgname, "drawable", this.getPackageName());
		if (nid > 0)
			 img_coname.setImageResource(nid);
		
		((TextView) findViewById(R.id.tv_status)).setText(tvstatus);
	}


	private void initpull2fresh() {
		// Both pull directions are enabled, each with its own labels set in initIndicator.
		lv_pull2refresh.setMode(PullToRefreshBase.Mode.BOTH);
		initIndicator();
		lv_pull2refresh.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				String label = DateUtils.formatDateTime(
						getApplicationContext(), System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME
								| DateUtils.FORMAT_SHOW_DATE
								| DateUtils.FORMAT_ABBREV_ALL);
				// Update the LastUpdatedLabel
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				// Do work to refresh the list here.

				queryData();

				new GetDataTask().execute();
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {

				// Pull-up fetches nothing; it only ends the refresh indicator through GetDataTask.
				new GetDataTask().execute();
			}

		});

	}

	/**
	 * Sleeps about 100 ms in the background, then calls onRefreshComplete on the main thread so
	 * the pull indicator is released.
	 */
	private class GetDataTask extends AsyncTask<Void, Void, String> {
		// 后台处理部分
		@Override
		protected String doInBackground(Void... params) {
			// Simulates a background job.
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
			}
			return "";
		}

		// 根据AsyncTask的原理，onPostExecute里的result的值就是doInBackground()的返回值
		@Override
		protected void onPostExecute(String result) {
			// 调用PullToRefreshListView自带的onRefreshComplete方法，每次完成刷新都要调用它，表示完成一次刷新
			lv_pull2refresh.onRefreshComplete();
		}

	}

	private void initIndicator() {
		// The arguments (true, false) select the header, pull-down indicator; the later (false,
		// true) selects the footer, pull-up indicator.
		ILoadingLayout startLabels = lv_pull2refresh.getLoadingLayoutProxy(
				true, false);
		if (startLabels == null) {
			System.out.println("error");
		}
		startLabels.setPullLabel(getString(R.string.pull_down_to_load));// 刚下拉时，显示的提示
		startLabels.setRefreshingLabel(getString(R.string.loading));// 刷新时
		startLabels.setReleaseLabel(getString(R.string.release_to_load));// 下拉达到一定距离时，显示的提示

		ILoadingLayout endLabels = lv_pull2refresh.getLoadingLayoutProxy(
				false, true);
		endLabels.setPullLabel(getString(R.string.pull_up_to_load));// 刚上拉时，显示的提示
		endLabels.setRefreshingLabel(getString(R.string.loading));// 刷新时
		endLabels.setReleaseLabel(getString(R.string.release_to_load));// 上拉达到一定距离时，显示的提示

	}

	

}
