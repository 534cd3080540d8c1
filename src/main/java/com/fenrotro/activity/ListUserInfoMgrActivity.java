/*
 * Shows the user's email and email-acceptance setting and lets the user change them. Other rows
 * open the address and password screens. queryData needs the DAO built in getData: it fetches the
 * user record on a worker thread and posts message 2. The handler then fills the two text views.
 * Edits come back through onActivityResult, which updates the held EmployeeInfo and calls
 * saveEmployeeInfo; that posts message 11 after the update call. The result field and the
 * dialogMark flag are shared between the worker threads and the handler.
 */
package com.fenrotro.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenrotro.activity.my.ListAddrActivity;
import com.fenrotro.activity.my.ListUserPwdActivity;
import com.fenrotro.bean.EmployeeInfo;
import com.fenrotro.bean.ResultDesc;
import com.fenrotro.dao.MgrUInfoDao;
import com.fenrotro.util.KDCommon;
import com.teldavio.jyhk88.R;

public class ListUserInfoMgrActivity extends BaseActivity {
	private TextView topLeftBtn;
	private LinearLayout layout_email, layout_email_accept, layout_accaddr, layout_changepwd;
	private RelativeLayout layout_usermgr;

	private TextView tv_email, tv_email_accept;
	private EmployeeInfo empinfo = null;
	private Display display;
	AlertDialog mLoading;

	/**
	 * Static, so every instance shares one DAO, and each getData call replaces it.
	 */
	private static MgrUInfoDao mgruinfoDao;
	/**
	 * Written by a worker thread before it posts to the handler, then read by handleMessage on the
	 * main thread.
	 */
	private ResultDesc result;

	/**
	 * Request codes passed to startActivityForResult and matched again in onActivityResult to tell
	 * the two edit screens apart.
	 */
	private static final int FRM_EMAIL = 2, FRM_EMAIL_ACCEPT = 3;

	/**
	 * One listener serves every clickable row. layout_usermgr is registered but has no case, so
	 * taps on it do nothing.
	 */
	private View.OnClickListener listener = new View.OnClickListener() {
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.topLeftBtn:
				finish();
				break;
			case R.id.layout_email:
				Intent intent1 = new Intent(ListUserInfoMgrActivity.this, MgrInfoActivity.class);
				Bundle bundle1 = new Bundle();
				bundle1.putString("g_title", getResources().getString(R.string.acc_email));
				// The shown email is the starting value; the edit screen returns the new one under
				// the same "g_value" key.
				bundle1.putString("g_value", tv_email.getText().toString());
				bundle1.putString("g_b_not_empty", "1");
				bundle1.putString("g_value_type", "email");
				intent1.putExtras(bundle1);
				ListUserInfoMgrActivity.this.startActivityForResult(intent1, FRM_EMAIL);
				break;
			case R.id.layout_email_accept:
				// The acceptance value is read from empinfo, so taps before the first load
				// succeeds are ignored.
				if (empinfo == null) break;
				Intent intent2 = new Intent(ListUserInfoMgrActivity.this, MgrInfoBooleanActivity.class);
				Bundle bundle2 = new Bundle();
				bundle2.putString("g_title", getResources().getString(R.string.acc_email));
				bundle2.putString("g_value", empinfo.getB_email());
				bundle2.putString("g_value_hint", getResources().getString(R.string.hint_accept));
				intent2.putExtras(bundle2);
				ListUserInfoMgrActivity.this.startActivityForResult(intent2, FRM_EMAIL_ACCEPT);
				break;
			case R.id.layout_accaddr:
				Intent intent3 = new Intent(ListUserInfoMgrActivity.this, ListAddrActivity.class);
				startActivity(intent3);
				break;
			case R.id.layout_changepwd:
				Intent intent4 = new Intent(ListUserInfoMgrActivity.this, ListUserPwdActivity.class);
				startActivity(intent4);
				break;

			}
		}
	};

	protected void initData() {
		super.initData();
		setContentView(R.layout.list_userinfomgr);

		topLeftBtn = (TextView) findViewById(R.id.topLeftBtn);
		topLeftBtn.setBackgroundResource(R.drawable.back_selector);
		topLeftBtn.setOnClickListener(listener);

		TextView tv = (TextView) findViewById(R.id.topTitle);
		tv.setText(R.string.list_usermgr);

		layout_usermgr = (RelativeLayout) findViewById(R.id.layout_usermgr);
		layout_usermgr.setOnClickListener(listener);
		layout_email = (LinearLayout) findViewById(R.id.layout_email);
		layout_email.setOnClickListener(listener);
		layout_email_accept = (LinearLayout) findViewById(R.id.layout_email_accept);
		layout_email_accept.setOnClickListener(listener);
		layout_accaddr = (LinearLayout) findViewById(R.id.layout_accaddr);
		layout_accaddr.setOnClickListener(listener);
		layout_changepwd = (LinearLayout) findViewById(R.id.layout_changepwd);
		layout_changepwd.setOnClickListener(listener);

		
		tv_email = (TextView) findViewById(R.id.tv_email);
		tv_email_accept = (TextView) findViewById(R.id.tv_email_accept);
	}

	@SuppressWarnings("deprecation")
	protected void getData() {
		super.getData();
		// queryData and saveEmployeeInfo call through this DAO, so it must exist before either
		// runs.
		mgruinfoDao = new MgrUInfoDao(this);
	}

	protected void queryData() {
		super.queryData();
		ProgressDialog progress = new ProgressDialog(this);
		progress.setMessage(getString(R.string.tle_loading));
		progress.setIndeterminate(false);
		progress.setCancelable(true);
		progress.setCanceledOnTouchOutside(false);
		Window window = progress.getWindow();
		WindowManager.LayoutParams wl = window.getAttributes();
		wl.alpha = 0.85f;// 透明度
		window.setAttributes(wl);

		progress.setOnCancelListener(new DialogInterface.OnCancelListener() {

			public void onCancel(DialogInterface dialog) {
				// Marks the request as abandoned so the handler drops its reply once.
				dialogMark = false;
			}
		});

		progress.show();

		final ProgressDialog finalProgress = progress;
		String field = "";
		// field is empty here, so the payload is just uparam_base wrapped in braces.
		final String udata_info = "{" + uparam_base + "" + field + "}";
		new Thread() {
			public void run() {
				result = mgruinfoDao.getuinfo(udata_info);
				// The message is posted before the dialog is dismissed, so the handler may run
				// while the dialog is still closing.
				handler.sendEmptyMessage(2);
				finalProgress.dismiss();
			}
		}.start();
	}



	/**
	 * @desc 异步加载数据
	 */
	private boolean dialogMark = true;
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 2:
				// A cancelled request's reply is discarded and the flag reset, so the next
				// request's reply is shown again.
				if (!dialogMark) {
					dialogMark = true;
					return;
				}
				if (result.isSuccess()) {
					// The fetched record is kept in empinfo, so later edits modify this object and
					// are saved from it.
					empinfo = (EmployeeInfo) result.getData();
					initQueryData(empinfo);
				} else {
					Toast.makeText(ListUserInfoMgrActivity.this, result.getDesc(),
							Toast.LENGTH_SHORT).show();
				}
				
				break;

			case 11:// 保存用户信息返回信息
				if (!dialogMark) {
					dialogMark = true;
					return;
				}
				if (result.isSuccess()) {
					// The save changed empinfo before sending, so on success the views are simply
					// refreshed from that object.
					initQueryData(empinfo);
				} else {
					Toast.makeText(ListUserInfoMgrActivity.this, result.getDesc(),
							Toast.LENGTH_SHORT).show();
				}
				break;
			}
		};
	};

	private void initQueryData(EmployeeInfo empinfo) {
		
		tv_email.setText(empinfo.getEmail());

		// Only the exact string "1" counts as accepted; any other value, such as "0" or null,
		// shows hint_not followed by hint_accept.
		if ("1".equals(empinfo.getB_email())) {
			tv_email_accept.setText(R.string.hint_accept);
		} else {
			tv_email_accept.setText(getResources().getString(R.string.hint_not)+ getResources().getString(R.string.hint_accept));
		}
		
	}

	/**
	 * resultCode 0 is RESULT_CANCELED and -1 is RESULT_OK, so only a confirmed edit reads the
	 * returned "g_value".
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case FRM_EMAIL:
			switch (resultCode) {
			case 0:

				break;
			case -1:
				String tmp_email = data.getExtras().getString("g_value");
				// A save is sent only when the email really changed and a record is loaded; an
				// unchanged value sends no request.
				if (empinfo != null && !tmp_email.equals(empinfo.getEmail())) {
					empinfo.setEmail(tmp_email);
					saveEmployeeInfo(empinfo);
				}
				
				break;
			}
			break;

		case FRM_EMAIL_ACCEPT:
			switch (resultCode) {
			case 0:

				break;
			case -1:
				String tmp_b_email = data.getExtras().getString("g_value");
				// As with the email, the server is called only when the returned flag differs from
				// the stored one.
				if (!tmp_b_email.equals(empinfo.getB_email())) {
					empinfo.setB_email(tmp_b_email);
					saveEmployeeInfo(empinfo);
				}
				break;
			}
			break;

		}
	}

	/**
	 * @desc 修改信息流程
	 */
	private void saveEmployeeInfo(EmployeeInfo empinfo) {
		final String h_phone = empinfo.getUphone();
		final String h_linkman = empinfo.getLinkman();
		final String h_address = empinfo.getAddress();
		final String h_email = empinfo.getEmail();
		// String concatenation gives the string form of the value; a null becomes the text "null".
		final String h_b_email = empinfo.getB_email() + "";
		

		ProgressDialog progress = new ProgressDialog(this);
		progress.setMessage(getString(R.string.tle_loading));
		progress.setIndeterminate(false);
		progress.setCancelable(true);
		progress.setCanceledOnTouchOutside(false);
		Window window = progress.getWindow();
		WindowManager.LayoutParams wl = window.getAttributes();
		wl.alpha = 0.85f;// 透明度
		window.setAttributes(wl);

		progress.setOnCancelListener(new DialogInterface.OnCancelListener() {

			public void onCancel(DialogInterface dialog) {
				dialogMark = false;
			}
		});

		progress.show();

		final ProgressDialog finalProgress = progress;
		String field = "'k_no':'" + fk_no + "','phone':'" + KDCommon.escapeValue(h_phone)
				+ "','linkman':'" + KDCommon.escapeValue(h_linkman) + "','address':'" + KDCommon.escapeValue(h_address)
				+ "','nation':'" + "" + "','city':'" + ""
				+ "','post_code':'" + "" + "','email':'" + KDCommon.escapeValue(h_email)
				+ "','b_email':'" + h_b_email + "'";
		
		// A comma joins the base parameters to the fields here, unlike queryData where no fields
		// follow.
		final String udata_info = "{" + uparam_base + "," + field + "}";
		System.out.println("udateInfo:" + udata_info);
		new Thread() {
			public void run() {
				result = mgruinfoDao.updateuinfo(udata_info);
				// Message 11 sends the handler to the save-result branch rather than the load
				// branch.
				handler.sendEmptyMessage(11);
				finalProgress.dismiss();

			}
		}.start();
	}
}
