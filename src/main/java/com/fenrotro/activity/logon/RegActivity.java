/*
 * Collects a user name, a password typed twice, a WeChat id, an email address and a notification
 * choice, checks them, and sends a registration request on a background thread. The worker stores
 * the reply in a shared field and signals the main-thread handler with COMMIT_DATA. On success,
 * the returned ids and the contact fields open a second screen for the full profile. When that
 * screen returns msg_upload_successful, the saved name and password go back to the caller with the
 * new id as the intent action. Cancelling the progress dialog makes the handler drop one reply.
 */
package com.fenrotro.activity.logon;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenrotro.bean.ResultDesc;
import com.fenrotro.dao.KhanDao;
import com.teldavio.jyhk88.R;

public class RegActivity extends Activity {

    private EditText edt_uname;
	private EditText edt_upwd;
	private EditText edt_upwdtwo;
	private EditText edtacc_wechat;
	private EditText edtacc_email;
	private RadioButton ra_b_accept;
	private RadioButton ra_b_unaccept;
	private KhanDao khanDao;
	
	/**
	 * Written by the worker thread in fastReg and read only after the handler receives
	 * COMMIT_DATA.
	 */
	private ResultDesc result;
	private String uid = "";	// 注册后下一步 返回的乡亲ID，后续补全信息用
	private String uname;	// 记录注册未补全信息的时候，帮用户登录用的
	private String upwd;
	private String uname_id;
	private String usite_id;
	private String uweb_name;
	
	/**
	 * Set to false when the user cancels the progress dialog. The handler then ignores one
	 * COMMIT_DATA message and resets the flag, so the next submission is handled normally.
	 */
	private boolean dialogMark = true;
	
	public static final int COMMIT_DATA = 1;
	/**
	 * Request code for the profile screen, matched again in onActivityResult.
	 */
	public static final int COMMIT_FULLINFO = 2;
	/**
	 * Result code the profile screen reports on success; the same code is passed on to this
	 * activity's caller.
	 */
	public static final int msg_upload_successful=11;
	
	private Handler handler  = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// 如果执行完后台线程，Handler收到了该消息
			if (msg.what == COMMIT_DATA) {
				if (!dialogMark) {
					dialogMark = true;
					return;
				}
				if (result.isSuccess()){
					Toast.makeText(RegActivity.this, R.string.submit_reg_successful, Toast.LENGTH_SHORT).show();
					// 注册后下一步要填写信息
					Object[] data = (Object[])result.getData();
					uid = "" + data[0];
					uname_id = "" + data[1];
					usite_id = "" + data[5];
					regFullInfo();
				}
				else{
					Toast.makeText(RegActivity.this, result.getDesc(), Toast.LENGTH_SHORT).show();				
				}
			}
		}
	};
	
	// 初始化布局
	private void initDataInfo(){
		// 用户输入的部分数据
		edt_uname = (EditText)findViewById(R.id.edt_uname);
		edt_uname.setOnClickListener(listener);
		edt_upwd = (EditText)findViewById(R.id.edt_upwd);
		edt_upwd.setOnClickListener(listener);
		edt_upwdtwo = (EditText)findViewById(R.id.edt_upwdtwo);
		edt_upwdtwo.setOnClickListener(listener);
		
		edtacc_wechat = (EditText)findViewById(R.id.edtacc_wechat);
		edtacc_email = (EditText)findViewById(R.id.edtacc_email);
		ra_b_accept = (RadioButton)findViewById(R.id.ra_b_accept);
		ra_b_unaccept = (RadioButton)findViewById(R.id.ra_b_unaccept);
		// The notification choice starts as not accepted.
		ra_b_unaccept.setChecked(true);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initData();
		getData();
	}
	
	private void initData(){
		setContentView(R.layout.layout_reg);
        //  设置 状态栏背景颜色
        RelativeLayout layout_status = (RelativeLayout)findViewById(R.id.layout_status);
        // On KitKat and later the status bar is made translucent and the layout_status strip stays
        // to fill the space under it. On older versions the strip is hidden.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }else{
            layout_status.setVisibility(View.GONE);
        }
		
        TextView back = (TextView) findViewById(R.id.topLeftBtn);
		back.setBackgroundResource(R.drawable.nav_back);
		back.setOnClickListener(listener);
		
		TextView title = (TextView) findViewById(R.id.topTitle);
		title.setText(R.string.func_reg);
		
		initDataInfo();
		
		// 提交
		Button btnCommit = (Button)findViewById(R.id.btnCommit);
		btnCommit.setOnClickListener(listener);		
	}
	
	// 获取数据操作类
	private void getData(){
		khanDao = new KhanDao(this);
	}
	
	/*
	 * 已经快速注册过了，下一步补全资料，开启用户信息登记
	 */
	private void regFullInfo(){
		// 减少到3个参数（电子邮件，微信号，接受班次通知，其它的后续填写）
		String ulink_wx =  edtacc_wechat.getText().toString();
		String uemail =  edtacc_email.getText().toString();
		String ub_email = ra_b_accept.isChecked() ? "1" : "0";
		
		Intent intent = new Intent(RegActivity.this, ListUserInfoRegActivity.class);
		Bundle bundle = new Bundle();
		// Passes this instance's toString text so the next screen can tell which form opened it.
		bundle.putString("frmid", this.toString());
		bundle.putString("uid", uid);
		bundle.putString("uname_id", uname_id);
		bundle.putString("usite_id", usite_id);

		bundle.putString("ulink_wx", ulink_wx);
		bundle.putString("uemail", uemail);
		bundle.putString("ub_email", ub_email);

		intent.putExtras(bundle);
		// The outcome arrives in onActivityResult under COMMIT_FULLINFO.
		startActivityForResult(intent, COMMIT_FULLINFO);
	}
	
	private View.OnClickListener listener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			int id = v.getId();
			if (id == R.id.topLeftBtn) {
				setResult(RESULT_CANCELED);
				finish();
			} else if (id == R.id.btnCommit) {
				fastReg();
			}
		}
	};
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);		
		switch (requestCode) {
		case COMMIT_FULLINFO:
			// Any other result code, including a cancel, leaves this screen open so the user stays
			// on the form.
			if (resultCode == msg_upload_successful) {
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putString("uname", uname);
				bundle.putString("upwd", upwd);
				intent.putExtras(bundle);
				// uname and upwd were saved in fastReg, so the caller can log the new user in. The
				// action string carries the new id.
				setResult(msg_upload_successful, intent.setAction(uid));
				finish();
								
			}
			break;
		default:
			break;
		}
	}

	// 检测填写的注册信息是不是合理
	private boolean canReg (){
		// Checks run in order and stop at the first failure with a toast. For example, name "abc"
		// with passwords "12" and "13" passes the three empty checks and fails on the mismatch.
		String uname = edt_uname.getText().toString();
		String upwd = edt_upwd.getText().toString();
		String upwdtwo = edt_upwdtwo.getText().toString();
		
		if ("".equals(uname)){
			Toast.makeText(this, R.string.reg_hint_input_uname, Toast.LENGTH_SHORT).show();
			return false;
		}
		if ("".equals(upwd)){
			Toast.makeText(this, R.string.reg_hint_input_pwd, Toast.LENGTH_SHORT).show();
			return false;
		}
		if ("".equals(upwdtwo)){
			Toast.makeText(this, R.string.reg_hint_input_pwd_two, Toast.LENGTH_SHORT).show();
			return false;
		}
		if (!(upwd.equals(upwdtwo))){
			Toast.makeText(this, R.string.reg_hint_pwd_diff, Toast.LENGTH_SHORT).show();
			return false;
		}
		
		return true;
	}
	
	
	// 转义放入单引号字符串中的用户输入
	private static String escapeValue(String s) {
		// Backslashes are doubled first, so the backslashes added before quotes are not doubled
		// again. For example, it's becomes it\'s and a\b becomes a\\b.
		return s.replace("\\", "\\\\").replace("'", "\\'").replace("\"", "\\\"");
	}
	
	private void fastReg(){
		if (!canReg()) return;
		// Kept in fields so onActivityResult can return them after the profile step.
		uname = edt_uname.getText().toString();
		upwd = edt_upwd.getText().toString();
		
		// 显示对话框
		final ProgressDialog progressDialog = new ProgressDialog(this);
		progressDialog.setMessage(getString(R.string.tle_loading));
		progressDialog.setIndeterminate(false);
		// Cancelling only hides the dialog and sets dialogMark; the request thread keeps running.
		progressDialog.setCancelable(true);
		progressDialog.setCanceledOnTouchOutside(false);
		// 设置背景半透明
		Window window = progressDialog.getWindow();
		WindowManager.LayoutParams windowLayoutParams = window.getAttributes();
		windowLayoutParams.alpha=0.85f;
		window.setAttributes(windowLayoutParams);
		
		progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			
			@Override
			public void onCancel(DialogInterface dialog) {
				dialogMark = false;
			}
		});
		// 显示加载对话框
		progressDialog.show();
		// For name tom and password 1'2 this builds 'uname':'tom','upwd':'1\'2','utype':'1'.
		String udata = "'uname':'" + escapeValue(uname) + "','upwd':" + "'" + escapeValue(upwd) + "'" + ",'utype':'1'";

		String ulink_wx =  edtacc_wechat.getText().toString();
		String uemail =  edtacc_email.getText().toString();
		String ub_email = ra_b_accept.isChecked() ? "1" : "0";
		udata += ",'from_way':'android','link_wx':'" + escapeValue(ulink_wx) + "','email':'" + escapeValue(uemail) + "','b_email':'0'";

		// Wraps the fields in braces after the web name and kno. kno is inserted without quotes,
		// so its resource text goes in as a bare value.
		final String udata_info = "{'uwebname':'" + getResources().getString(R.string.web_name) + "','kno':" + getResources().getString(R.string.app_kno) + "," + udata + "}";
		
		// The network call runs off the main thread, and the handler brings the result back to it.
		new Thread(){
			public void run(){
				result = khanDao.phoneGReg(udata_info);
				// The message is queued before the dialog is dismissed, so the handler may run
				// while the dialog is still visible.
				handler.sendEmptyMessage(COMMIT_DATA);
				progressDialog.dismiss();
			}
		}.start();
	}
}
