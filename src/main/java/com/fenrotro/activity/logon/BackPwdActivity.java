/*
 * Runs a password-recovery request for a username. onCreate takes the extras, and initData fills
 * the name field from g_uname and wires the back and commit buttons. Commit checks that the name
 * is non-empty, builds a single-quoted JSON-like body and calls the DAO on a worker thread. The
 * worker stores the reply in result and posts msg_commitdata_successful. The handler then shows a
 * toast, and on success it returns RESULT_OK and closes the screen.
 */
package com.fenrotro.activity.logon;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenrotro.bean.ResultDesc;
import com.fenrotro.dao.KhanDao;
import com.teldavio.jyhk88.R;

public class BackPwdActivity extends Activity {
	/**
	 * Static and created in getData, which onCreate runs before any button can be pressed.
	 */
	private static KhanDao khanDao;
	/**
	 * Posted after every reply, whether it succeeded or failed; the handler checks result to tell
	 * which.
	 */
	public static final int msg_commitdata_successful = 0xB;

	protected Bundle fbundle;//接收用户名
	
	private EditText edt_uname;
	private ResultDesc result;

	//进度框被取消时为false，忽略本次结果
	private boolean dialogMark = true;
	//异步处理
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == msg_commitdata_successful) {
				// A cancelled dialog skips exactly one reply, then the flag goes back to true for
				// the next attempt.
				if (!dialogMark) {
					dialogMark = true;
					return;
				}
				if(result.isSuccess()){
					//提交成功后，退出当前页面
					Toast.makeText(BackPwdActivity.this, R.string.hint_backpwd_commit_ok,
							Toast.LENGTH_LONG).show();
					setResult(RESULT_OK);
					finish();
				}else{
					Toast.makeText(BackPwdActivity.this, result.getDesc(), Toast.LENGTH_SHORT).show();
				}
			}
		}
	};
	
	//
	private View.OnClickListener listener = new View.OnClickListener() {
		@SuppressWarnings("unchecked")
		@Override
		public void onClick(View v) {
			int vwId = v.getId();
			if (vwId == R.id.topLeftBtn) {
				// The back button returns RESULT_CANCELED, while only a successful submit returns
				// RESULT_OK.
				setResult(RESULT_CANCELED);
				finish();
			}else if (vwId == R.id.btnCommit) {
				backUserPwd();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		fbundle = getIntent().getExtras();
		
		initData();
		getData();
	}
	
	private void initData() {
		setContentView(R.layout.layout_backpwd);

		RelativeLayout layout_status = (RelativeLayout) findViewById(R.id.layout_status);
		// From API 19 the status bar is made translucent and layout_status stays visible; below
		// that the placeholder is hidden.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
			Window window = getWindow();
			window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}else 
			layout_status.setVisibility(View.GONE);
		
		TextView txtv = (TextView) findViewById(R.id.topLeftBtn);
		txtv.setBackgroundResource(R.drawable.nav_back);
		txtv.setOnClickListener(listener);
		
		txtv = (TextView) findViewById(R.id.topTitle);
		txtv.setText(R.string.func_backpwd);

		edt_uname = (EditText) findViewById(R.id.edt_uname);
		
		String uname = fbundle.getString("g_uname");
		// A non-empty g_uname pre-fills the field, and an empty one leaves the field as the layout
		// sets it.
		if(!"".equals(uname)){
			edt_uname.setText(uname);
		}
		
		//设置提交按钮事件监听
		Button btn = (Button) findViewById(R.id.btnCommit);
		btn.setOnClickListener(listener);
	}
	
	/**
	 * 初始化数据
	 */
	private void getData(){
		khanDao = new KhanDao(BackPwdActivity.this);
	}
	
	/** 判断值是否为空，如果不可提交给出提示
	* @return 是否可提交
	*/
	private boolean canCommit(){
		// 判断用户名是否输入，如果没有，则不能提交
		if ("".equals(edt_uname.getText().toString())) {
			Toast.makeText(this, R.string.p_backpwd_uname,
					Toast.LENGTH_SHORT).show();
			return false;
		}
		return true;
	}
	/** 密码找回处准备数据并提交，包括用户名
	*/
	private void backUserPwd() {
		if(!canCommit()) return;
			
		String uname = edt_uname.getText().toString();

		final ProgressDialog progressDlg = new ProgressDialog(BackPwdActivity.this);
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

		// The username is escaped before it goes between single quotes, so O'Neil is sent as
		// O\'Neil.
		String uparam = "'uname':'"+escapeJsonValue(uname)+"','from_way':'android'";
		// app_kno is added without quotes, so its resource text appears in the body as a bare
		// value, while web_name is quoted but not escaped.
		final String udata_info = "{'uwebname':'"+ this.getResources().getString(R.string.web_name)+ "','kno':"+ this.getResources().getString(R.string.app_kno)+","+uparam+"}";

		new Thread() {
			@Override
			public void run() {
				result = khanDao.backUserPwd(udata_info);
				handler.sendEmptyMessage(msg_commitdata_successful);
				progressDlg.dismiss();
			}
		}.start();
	}

	/** 转义单引号字符串值中的反斜杠和单引号 */
	private static String escapeJsonValue(String value) {
		if (value == null) {
			return null;
		}
		// Backslashes are doubled before quotes are escaped, so a\b' becomes a\\b\'; in the other
		// order the backslash added for the quote would be doubled again, giving a\\b\\'.
		return value.replace("\\", "\\\\").replace("'", "\\'");
	}
}
