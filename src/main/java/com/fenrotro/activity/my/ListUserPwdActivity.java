/*
 * Lets the user change their password. The three fields are checked on the activity's thread, then
 * the old and new values are sent to the server on a worker thread. The worker stores the reply in
 * result and posts UPDATA_DATA to handler, which shows the outcome and closes the screen on
 * success. Cancelling the progress dialog clears dialogMark, so the reply that arrives later is
 * dropped once. queryData adds nothing beyond the base class, since the form starts empty.
 */
package com.fenrotro.activity.my;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.fenrotro.activity.BaseActivity;
import com.fenrotro.bean.EmployeeInfo;
import com.fenrotro.bean.ResultDesc;
import com.fenrotro.dao.MgrUInfoDao;
import com.teldavio.jyhk88.R;

/**
 * 用户密码
 * 
 */
public class ListUserPwdActivity extends BaseActivity {
	public final static int GET_DATA = 1;
	public final static int UPDATA_DATA = 2;

	/**
	 * Because the field is static, every instance shares it, and getData replaces it, so
	 * updatedata depends on getData having run.
	 */
	private static MgrUInfoDao mgruinfoDao;

	AlertDialog mLoading;
	private ResultDesc result;

	private EditText edtpwd_old;
	private EditText edtpwd_new;
	private EditText edtpwd_affirm;

	protected EmployeeInfo employee = null;// 当前员工

	/**
	 * 页面初始化加载
	 */
	@Override
	protected void initData() {
		super.initData();
		setContentView(R.layout.list_userpwd);

		TextView topLeft = (TextView) findViewById(R.id.topLeftBtn);
		topLeft.setBackgroundResource(R.drawable.nav_back);
		topLeft.setOnClickListener(listener);

		TextView topTitle = (TextView) findViewById(R.id.topTitle);
		topTitle.setText(R.string.more_changepwd);

		Button button = (Button) findViewById(R.id.btnCommit);
		button.setOnClickListener(listener);

		// The fields are bound here, so updatedata depends on initData having run before any tap
		// on the commit button.
		edtpwd_old = (EditText) findViewById(R.id.edtpwd_old);
		edtpwd_new = (EditText) findViewById(R.id.edtpwd_new);
		edtpwd_affirm = (EditText) findViewById(R.id.edtpwd_affirm);
	}

	/**
	 * 数据初始化
	 */
	@Override
	protected void getData() {
		super.getData();
		mgruinfoDao = new MgrUInfoDao(this);
	}

	/**
	 * 查询数据
	 */
	@Override
	protected void queryData() {
		super.queryData();
	}

	/**
	 * 监听器
	 */
	private View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			int id = v.getId();
			if (id == R.id.topLeftBtn) {
				setResult(RESULT_CANCELED);
				finish();
			} else if (id == R.id.btnCommit) {
				updatedata();
			}
		}
	};

	/** 加载框未被取消时为true */
	private boolean dialogMark = true;
	/**
	 * When the dialog was cancelled, the reply is discarded and the flag is set back to true, so
	 * the reply to the next submit is shown normally.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case UPDATA_DATA:
				if (!dialogMark) {
					dialogMark = true;
					return;
				}
				if (result.isSuccess()) {
					Toast.makeText(ListUserPwdActivity.this,
							R.string.hint_save_successful, Toast.LENGTH_SHORT)
							.show();
					finish();
				} else {
					Toast.makeText(ListUserPwdActivity.this,
							result.getDesc(), Toast.LENGTH_SHORT).show();
				}
				break;
			}
		}
	};

	private void updatedata() {
		// The checks run in order: old, new, then confirm. The first empty field produces its own
		// message and stops the submit.
		String pwd_old = edtpwd_old.getText().toString();
		String pwd_new = edtpwd_new.getText().toString();
		String pwd_affirm = edtpwd_affirm.getText().toString();

		if ("".equals(pwd_old)) {
			Toast.makeText(this, R.string.pwd_old_input, Toast.LENGTH_SHORT)
					.show();
			return;
		}
		if ("".equals(pwd_new)) {
			Toast.makeText(this, R.string.pwd_new_input, Toast.LENGTH_SHORT)
					.show();
			return;
		}
		if ("".equals(pwd_affirm)) {
			Toast.makeText(this, R.string.pwd_affirm_input, Toast.LENGTH_SHORT)
					.show();
			return;
		}
		// The comparison is exact and case-sensitive with no trimming, so "abc " and "abc" count
		// as different.
		if (!pwd_new.equals(pwd_affirm)) {
			Toast.makeText(this, R.string.pwd_new_affirm_diff,
					Toast.LENGTH_SHORT).show();
			return;
		}

		final ProgressDialog progressDialog = new ProgressDialog(this);
		progressDialog.setMessage(getString(R.string.tle_loading));
		progressDialog.setIndeterminate(false);
		progressDialog.setCancelable(true);
		progressDialog.setCanceledOnTouchOutside(false);
		Window window = progressDialog.getWindow();
		WindowManager.LayoutParams windowParams = window.getAttributes();
		windowParams.alpha = 0.85f;
		window.setAttributes(windowParams);
		progressDialog
				.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						dialogMark = false;
					}
				});
		progressDialog.show();

		// Only the old and new passwords are sent, because the confirmation is checked only on the
		// device. For example, a new password of p'1 is sent as 'pwd_new':'p\'1'.
		String info_param = "'pwd_old':'" + escapeValue(pwd_old)
				+ "','pwd_new':'" + escapeValue(pwd_new) + "'";
		final String udata_info = "{" + uparam_base + "," + info_param + "}";

		// 在新线程里调用修改密码方法
		new Thread() {

			@Override
			public void run() {
				// 1.向服务器请求数据
				result = mgruinfoDao.updatePassword(udata_info);
				// 2.更新界面
				handler.sendEmptyMessage(UPDATA_DATA);
				// The dialog is dismissed from the worker thread after the message has already
				// been queued for handler.
				progressDialog.dismiss();
			}
		}.start();
	}

	/**
	 * Backslashes are doubled before quotes are escaped, so a\b'c becomes a\\b\'c and the inserted
	 * backslash is not doubled again. A null value comes back as null.
	 */
	private static String escapeValue(String value) {
		if (value == null) {
			return null;
		}
		return value.replace("\\", "\\\\").replace("'", "\\'");
	}
}
