/*
 * Shows the user's email address and whether they accept email, loads the current values from the
 * server, and posts changes back. queryData and updatedata each show a cancelable progress dialog
 * and build a brace-wrapped string of single-quoted key/value pairs from the inherited
 * uparam_base. Each then calls the DAO on a worker thread, which stores the reply in result and
 * posts a message code to handler. handler runs on the activity's thread and either fills the form
 * or reports how the save went. updatedata reuses the phone, contact, address and post code from
 * the loaded userObj, so it does nothing until a load reply has been handled.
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
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.fenrotro.activity.BaseActivity;
import com.fenrotro.bean.EmployeeInfo;
import com.fenrotro.bean.ResultDesc;
import com.fenrotro.dao.MgrUInfoDao;
import com.teldavio.jyhk88.R;

/**
 * 个人信息
 * 
 */
public class ListUserInfoActivity extends BaseActivity {
	/**
	 * Message codes that the worker threads post to handler, whose switch picks its branch by
	 * them.
	 */
	public final static int GET_DATA = 1;
	public final static int UPDATA_DATA = 2;

	/**
	 * Because the field is static, every instance shares it, and each call to getData replaces it
	 * with a DAO built on the newest activity.
	 */
	private static MgrUInfoDao mgruinfoDao;

	private EditText edtacc_email;
	private RadioButton ra_b_accept;
	private RadioButton ra_b_unaccept;
	AlertDialog mLoading;
	/**
	 * The worker thread writes this field and handler reads it after the message arrives, so it
	 * holds the latest reply from either request.
	 */
	private ResultDesc result;
	// 个人对象
	private EmployeeInfo userObj = null;
	protected EmployeeInfo employee = null;// 当前员工

	/**
	 * 页面初始化加载
	 */
	@Override
	protected void initData() {
		super.initData();
		setContentView(R.layout.list_userinfo);

		TextView topLeft = (TextView) findViewById(R.id.topLeftBtn);
		topLeft.setBackgroundResource(R.drawable.nav_back);
		topLeft.setOnClickListener(listener);

		TextView topTitle = (TextView) findViewById(R.id.topTitle);
		topTitle.setText(R.string.more_userinfo);

		Button button = (Button) findViewById(R.id.btnCommit);
		button.setOnClickListener(listener);
	}

	/**
	 * 数据初始化
	 */
	@Override
	protected void getData() {
		super.getData();
		mgruinfoDao = new MgrUInfoDao(this);

		edtacc_email = (EditText) findViewById(R.id.edtacc_email);
		ra_b_accept = (RadioButton) findViewById(R.id.ra_b_accept);
		ra_b_unaccept = (RadioButton) findViewById(R.id.ra_b_unaccept);

		ra_b_accept.setOnClickListener(listener);
		ra_b_unaccept.setOnClickListener(listener);

		// This is the default choice before the server replies, and handler overwrites it when a
		// load succeeds.
		ra_b_unaccept.setChecked(true);
	}

	/**
	 * 查询数据
	 */
	@Override
	protected void queryData() {
		super.queryData();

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

		// The load request carries only the inherited base parameters, wrapped in braces.
		final String udata = "{" + uparam_base + "}";

		new Thread() {

			@Override
			public void run() {
				// 1.向服务器请求数据
				result = mgruinfoDao.getuinfo(udata);
				// 2.更新界面
				handler.sendEmptyMessage(GET_DATA);
				// The dialog is dismissed from the worker thread after the message has already
				// been queued.
				progressDialog.dismiss();
			}
		}.start();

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
	 * The handler binds to the thread that builds the activity, so handleMessage may touch views.
	 * For GET_DATA, a cancelled load (dialogMark false) drops the reply once and sets the flag
	 * back to true. The UPDATA_DATA case does not read the flag.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case GET_DATA:
				if (!dialogMark) {
					dialogMark = true;
					return;
				}
				if (result.isSuccess()) {
					// 获取个人信息
					userObj = (EmployeeInfo) result.getData();

					edtacc_email.setText(userObj.getEmail());

					// Only the exact string "1" selects accept, and null or any other value
					// selects decline. This matches the "0" and "1" values that updatedata sends.
					if ("1".equals(userObj.getB_email()))
						ra_b_accept.setChecked(true);
					else
						ra_b_unaccept.setChecked(true);

				} else {
					// After a failed load, an empty object replaces null, so the guard in
					// updatedata no longer blocks a commit.
					userObj = new EmployeeInfo();
					Toast.makeText(ListUserInfoActivity.this,
							result.getDesc(), Toast.LENGTH_SHORT).show();
				}
				break;
			case UPDATA_DATA:
				if (result.isSuccess()) {
					Toast.makeText(ListUserInfoActivity.this,
							R.string.hint_save_successful, Toast.LENGTH_SHORT).show();
					finish();
				} else {
					Toast.makeText(ListUserInfoActivity.this,
							result.getDesc(), Toast.LENGTH_SHORT).show();
				}
				break;
			}
		}
	};

	private void updatedata() {
		// userObj stays null until a GET_DATA reply has been handled, so a commit tapped while
		// loading is ignored without feedback.
		if (userObj == null) {
			return;
		}
		String phone = userObj.getUphone();
		String linkman = userObj.getLinkman();
		String address = userObj.getAddress();
		String post_code = userObj.getPost_code();
		String email = edtacc_email.getText().toString();
		// The method sends "0" when the decline button is checked and "1" otherwise.
		String b_email = ra_b_unaccept.isChecked() ? "0" : "1";

		// Only an empty string is rejected, and a null linkman passes this check. The value comes
		// from the loaded record, not from a field on this screen.
		if ("".equals(linkman)) {
			Toast.makeText(this, R.string.b_must_input_acc_man,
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

		// nation and city are always sent empty. For example, an email of a'b is sent as
		// 'email':'a\'b'.
		String info_param = "'phone':'" + escapeValue(phone) + "','linkman':'"
				+ escapeValue(linkman) + "','address':'" + escapeValue(address)
				+ "','nation':'" + "" + "','city':'" + ""
				+ "','post_code':'" + escapeValue(post_code) + "','email':'"
				+ escapeValue(email) + "','b_email':'" + b_email + "'";
		final String udata_info = "{" + uparam_base + "," + info_param + "}";
		System.out.println("udata_info:" + udata_info);

		// 在新线程里调用更新数据方法
		new Thread() {

			@Override
			public void run() {
				// 1.向服务器请求数据
				result = mgruinfoDao.updateuinfo(udata_info);
				// 2.更新界面
				handler.sendEmptyMessage(UPDATA_DATA);
				progressDialog.dismiss();
			}
		}.start();
	}

	/**
	 * Backslashes are doubled before quotes are escaped, so the backslash added in front of a
	 * quote is not doubled again. For example, a\b'c becomes a\\b\'c. Null comes back as null,
	 * which string concatenation writes as the text null.
	 */
	private static String escapeValue(String value) {
		if (value == null) {
			return null;
		}
		return value.replace("\\", "\\\\").replace("'", "\\'");
	}

}
