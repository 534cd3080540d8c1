/*
 * Shows the tracking steps for one waybill number in a pull-to-refresh list, with a header that
 * shows the number and company name and a fixed footer. onCreate reads the number and lookup
 * parameters from the Intent and calls submitInquery(String). That method records the number in
 * the check history, shows a progress dialog and calls TrackDao.trackbill on a worker thread. The
 * thread strips HTML from each step, saves the last step as the history entry's details, stores
 * the reply in result and sends CHECK. The handler then builds a TrackAdapter from the list, or
 * from an empty list plus a toast on failure. A cancelled dialog makes the handler drop that
 * reply.
 */
package com.fenrotro.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.Spanned;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.fenrotro.adapter.TrackAdapter;
import com.fenrotro.bean.ResultDesc;
import com.fenrotro.bean.Track;
import com.fenrotro.dao.TrackDao;
import com.fenrotro.db.dao.CheckRecordDao;
import com.fenrotro.db.entity.CheckRecord;
import com.teldavio.jyhk88.R;

import java.util.ArrayList;
import java.util.List;

public class ExpressCheckListActivity extends BaseActivity {
	/* 绑定字段 */
	TextView tv_exp_name, tv_exp_num, tv_exp_remark, tv_title, tv_exp_name1;
	TextView tv_404;

	AlertDialog mLoading;
	LayoutInflater localLayoutInflater;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.express_check_list);

		resultDao = new TrackDao(this);

		((TextView) findViewById(R.id.topTitle)).setText(R.string.track);

		lv_pull2refresh = (PullToRefreshListView) findViewById(R.id.lv_pull2refresh);// listview

		topLeftBtn = (TextView) findViewById(R.id.topLeftBtn);
		topLeftBtn.setBackgroundResource(R.drawable.back_selector);

		topLeftBtn.setOnClickListener(listener);

		Intent intent = getIntent();
		bill_no = intent.getStringExtra("d_bill_no");
		// When an extra is absent, bill_no, uid and uconame are null and k_no falls back to 200.
		// All of these go into the request built in submitInquery.
		k_no = intent.getIntExtra("d_k_no", 200);
		uid = intent.getStringExtra("d_uid");
		uconame = intent.getStringExtra("d_uconame");

		localLayoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		view_layout_company = (LinearLayout) localLayoutInflater.inflate(
				R.layout.express_result_company, null);
		// Header and footer are added here, before any adapter is set. The adapter only arrives
		// later in the CHECK handler, and passing false keeps both rows from being selectable.
		lv_pull2refresh.getRefreshableView().addHeaderView(
				view_layout_company, null, false);// 把顶部的快递公司布局添加到listView中
		view_footerNormal = localLayoutInflater.inflate(
				R.layout.express_result_footer, null);
		lv_pull2refresh.getRefreshableView().addFooterView(view_footerNormal,
				null, false);// 把底部布局添加到listView中
		tv_exp_name = (TextView) view_layout_company
				.findViewById(R.id.tv_exp_name);
		tv_exp_num = (TextView) view_layout_company
				.findViewById(R.id.tv_exp_num);

		{
			// 设置运单号的样式
			int color = getResources().getColor(R.color.black);
			tv_exp_name.setTextColor(color);
			tv_exp_name.setTextSize(18);
			color = getResources().getColor(R.color.black_020202);
			tv_exp_num.setTextColor(color);
			tv_exp_num.setTextSize(18);
			tv_exp_name.getPaint().setFakeBoldText(true); // 设置中文粗体
			tv_exp_num.getPaint().setFakeBoldText(true); // 设置中文粗体
			tv_exp_num.setTextScaleX(1.02f);// 字体横向缩放
		}
		submitInquery(bill_no);
	}

	private void showTheRefreshLabel() {
		if (lv_pull2refresh == null)
			return;
		// Formats the current time as a numeric date (no noon/midnight wording) and shows it as
		// the list's last-updated label.
		String label = DateUtils.formatDateTime(this,
				System.currentTimeMillis(), DateUtils.FORMAT_NUMERIC_DATE
						| DateUtils.FORMAT_NO_NOON);
		// Update the LastUpdatedLabel
		lv_pull2refresh.getLoadingLayoutProxy().setLastUpdatedLabel(label);
	}

	private TextView topLeftBtn;// 左上角按钮
	private LinearLayout view_layout_company;
	private PullToRefreshListView lv_pull2refresh;

	/**
	 * Static, so it is shared by every instance of this screen and replaced each time one is
	 * created.
	 */
	private static TrackDao resultDao;
	private int no_data_count_choose_company = 0;

	/* 快递公司编号 */
	private Integer k_no;
	/* 运单号 */
	private String bill_no;
	private String uid;
	/* 名称 */
	private String uconame;
	/* 结果 */
	private ResultDesc result;

	public static final int CHECK = 0x001;

	public static final int GUIDE = 0x002;

	/** 监听事件 */
	private View.OnClickListener listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.topLeftBtn:// 返回
				finish();
				break;
			case R.id.inquiry_layout:// 提交查询
				submitInquery();
				break;
			}
		}
	};

	private View view_footerNormal;

	private void submitInquery() {
		if (isEmpty(bill_no)) {
			Toast.makeText(this, R.string.null_billno, Toast.LENGTH_SHORT)
					.show();
			return;
		}
		submitInquery(bill_no);
	}

	private CheckRecordDao checkRecordDao = new CheckRecordDao(this);
	/**
	 * Cleared by the dialog's cancel listener. The next CHECK message is then dropped instead of
	 * being shown, and the flag is set back to true.
	 */
	private boolean dialogMark = true;

	private void submitInquery(final String temp) {
		tv_exp_num.setText(temp);
		tv_exp_name.setText(uconame);
		/* 存入历史记录 */
		CheckRecord check = new CheckRecord(temp);
		checkRecordDao.add(check);

		final ProgressDialog progressDialog = new ProgressDialog(this);
		progressDialog.setMessage(getString(R.string.tle_loading));
		progressDialog.setIndeterminate(false);
		progressDialog.setCancelable(true);
		progressDialog.setCanceledOnTouchOutside(false);
		Window window = progressDialog.getWindow();
		WindowManager.LayoutParams wl = window.getAttributes();
		wl.alpha = 0.85f;// 透明度
		window.setAttributes(wl);
		progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				dialogMark = false;
			}

		});
		progressDialog.show();
		/* 刷脚码和手动填单号查询请求参数 */
		final String udata = "{'uid':'" + uid + "','bill_no':'" + temp + "','kno':"
				+ k_no + "}";

		(new Thread() { // 开启线程去获取数据
			public void run() {
				result = resultDao.trackbill(udata);

				/* ****************** 存入历史记录 *********************** */
				// A refused lookup carries the reply's JSON, not a track list.
				List<Track> list = result.isSuccess() ? (List<Track>) result.getData() : null;
				if (list != null && list.size() > 0) {

					try {
						// Html.fromHtml drops the tags, so "<b>Arrived</b>" is stored back as
						// "Arrived". One try wraps the whole loop, so an exception stops it at
						// that step.
						for (int i = 0; i < list.size(); i++) {
							Track track = list.get(i);
							String content = track.getOpt_content();
							Spanned a = Html.fromHtml(content);
							track.setOpt_content(a.toString());
							System.out.println(content);
						}
					} catch (Exception e) {
					}

					try {
						// The last element of the list is taken as the step saved into the history
						// entry's details.
						Track track = list.get(list.size() - 1);
						CheckRecord checkRecord = new CheckRecord();
						checkRecord.setBillcode(temp);
						checkRecord.setDetails(track.getOpt_content());
						checkRecordDao.update(checkRecord);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				// The message is sent once the loop above has stripped HTML from the list, so
				// the adapter shows plain text only.
				handler.sendEmptyMessage(CHECK);// 发送消息
				progressDialog.dismiss();
			}
		}).start();
	}

	/** 显示查询结果 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case CHECK:
				if (!dialogMark) {
					dialogMark = true;
					return;
				}
				// A new TrackAdapter replaces the list's adapter on every reply, and a failed
				// reply leaves the list empty.
				List<Track> list = new ArrayList<Track>();
				if (result.isSuccess()) {
					list = (List<Track>) result.getData();

				} else {
					list = new ArrayList<Track>();
					Toast.makeText(ExpressCheckListActivity.this,
							result.getDesc(), Toast.LENGTH_SHORT).show();
				}
				TrackAdapter adapter = new TrackAdapter(
						ExpressCheckListActivity.this, list,
						R.layout.express_result_item);
				lv_pull2refresh.setAdapter(adapter);
				break;
			}
		}
	};
}
