/*
 * Changes the login password of the cached customer. save checks the three fields in order and
 * compares the old password with the cached one. It then starts a ModifyInfo thread that calls
 * cusDao.updatePassword behind a cancelable progress dialog. The worker stores the outcome in
 * result and posts message 0 to MyHandler, which calls saveHandler on the main thread. On success,
 * saveSuccessTips records the new password in UserDao and in the cached CustomerInfo, then shows a
 * dialog that closes the screen.
 */
package com.fenrotro.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.fenrotro.bean.CustomerInfo;
import com.fenrotro.bean.ResultDesc;
import com.fenrotro.dao.CustomerInfoDao;
import com.fenrotro.db.dao.UserDao;
import com.fenrotro.db.entity.User;
import com.teldavio.jyhk88.R;

import java.lang.ref.WeakReference;

/**
 * @ClassName: ModifyPasswordActivity
 * @Description: 修改登录密码
 */
public class ModifyPasswordActivity extends BaseActivity {
	private TextView topLeftBtn;
	private EditText oldPassword, newPassword, confirmPassword;
	private Button save;
	/**
	 * Cached customer, taken from getCustomerInfo. Its password is checked against the
	 * old-password field and replaced after a successful change.
	 */
	private CustomerInfo user;
	private CustomerInfoDao cusDao;
	/**
	 * Written by the worker thread and read by saveHandler only after the worker's message
	 * arrives.
	 */
	private ResultDesc result;
	private UserDao userDao;
	/**
	 * Kept so that cancelling the progress dialog can interrupt the running request thread.
	 */
	private ModifyInfo modifyInfo;
	/**
	 * Created while the activity is constructed, so it binds to that thread's Looper, and
	 * handleMessage runs there.
	 */
	private MyHandler handler = new MyHandler(this);

	private View.OnClickListener listener = new View.OnClickListener() {
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.topLeftBtn:
				finish();
				break;
			case R.id.save:
				save();
				break;
			}
		}
	};
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.modify_password);
		user = getCustomerInfo();
		cusDao = new CustomerInfoDao(this);
		userDao = new UserDao(this);
		topLeftBtn = (TextView) findViewById(R.id.topLeftBtn);
		topLeftBtn.setText(R.string.back);
		topLeftBtn.setBackgroundResource(R.drawable.back_selector);
		topLeftBtn.setOnClickListener(listener);
		TextView tv = (TextView) findViewById(R.id.topTitle);
		tv.setText(R.string.modifyPassword);
		oldPassword = (EditText) findViewById(R.id.oldPassword);
		newPassword = (EditText) findViewById(R.id.newPassword);
		confirmPassword = (EditText) findViewById(R.id.confirmPassword);
		save = (Button) findViewById(R.id.save);
		save.setOnClickListener(listener);
	}

	@SuppressWarnings("deprecation")
	private void save() {
		// Ignores taps while a request is still in progress, so only one worker runs at a time.
		if (queryDialog != null && queryDialog.isShowing())
			return;
		String op = oldPassword.getText().toString();
		if (isEmpty(op)) {
			Toast.makeText(this, R.string.inputOldPassword, Toast.LENGTH_SHORT).show();
			return;
		}
		String np = newPassword.getText().toString();
		if (isEmpty(np)) {
			Toast.makeText(this, R.string.inputNewPassword, Toast.LENGTH_SHORT).show();
			return;
		}
		// Length is measured after trimming, so "abc12 " (5 characters once trimmed) is rejected.
		// The untrimmed text is what gets sent.
		if (np.trim().length() < 6) {
			Toast.makeText(this, R.string.inputPasswordError, Toast.LENGTH_SHORT).show();
			return;
		}
		String cp = confirmPassword.getText().toString();
		if (isEmpty(cp)) {
			Toast.makeText(this, R.string.inputConfirmPassword, Toast.LENGTH_SHORT).show();
			return;
		} else if (!np.equals(cp)) {
			Toast.makeText(this, R.string.hintPwd2, Toast.LENGTH_SHORT).show();
			return;
		}
		// The old password is checked locally against the cached value before any request is made.
		if (!user.getCustPass().equals(op)) {
			Toast.makeText(this, R.string.oldPasswordError, Toast.LENGTH_SHORT).show();
			return;
		}
		// If the new password equals the current one, no request is sent and the success path runs
		// directly.
		if (user.getCustPass().equals(cp)) {
			saveSuccessTips();
			return;
		}
		CustomerInfo userBean = new CustomerInfo();
		userBean.setCustPass(op);
		userBean.setNewPass(cp);
		userBean.setCustId(user.getCustId());
		queryDialog = new ProgressDialog(this);
		queryDialog.setMessage(getString(R.string.submit_info_wait));
		queryDialog.setIndeterminate(false);
		queryDialog.setCancelable(true);
		queryDialog.setCanceledOnTouchOutside(false);
		Window window = queryDialog.getWindow();
		WindowManager.LayoutParams wl = window.getAttributes();
		wl.alpha = 0.8f;
		window.setAttributes(wl);
		// Cancelling sets the worker's interrupt flag. The worker checks it once updatePassword
		// returns and then skips the dismiss and the message, so no outcome is shown.
		queryDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			
			public void onCancel(DialogInterface dialog) {
				if(modifyInfo != null && modifyInfo.isAlive())
					modifyInfo.interrupt();
			}
		});
		queryDialog.show();
		modifyInfo = new ModifyInfo(userBean);
		modifyInfo.start();
	}
	
	private void saveHandler() {
		if(result.isSuccess()){
			saveSuccessTips();
		} else {
			Toast.makeText(this, result.getDesc(), Toast.LENGTH_SHORT).show();
		}
	}
	
	
	/**
	 * Uses the new-password field, which equals cp once save's checks have passed. The dialog
	 * cannot be cancelled, so only its confirm button finishes the activity.
	 */
	private void saveSuccessTips() {
		User u = new User();
		u.setUserName(user.getLoginAccount());
		u.setPassword(newPassword.getText().toString());
		userDao.add(u);
		user.setCustPass(newPassword.getText().toString());
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.modifySuccess);
		builder.setMessage(R.string.modifySuccessDesc);
		builder.setCancelable(false);
		builder.setPositiveButton(R.string.btn_affirm, new DialogInterface.OnClickListener() {
			
			public void onClick(DialogInterface dialog, int which) {
				finish();
			}
		});
		AlertDialog dialog = builder.show();
		dialog.setCanceledOnTouchOutside(false);
	}
	
	private class ModifyInfo extends Thread {
		private CustomerInfo userBean;
		public ModifyInfo(CustomerInfo userBean) {
			this.userBean = userBean;
		}
		@Override public void run() {
			// result is assigned even when the thread is interrupted, but it is never shown in
			// that case.
			result = cusDao.updatePassword(userBean);
			if (isInterrupted())
				return;
			queryDialog.dismiss();
			// Message 0 makes MyHandler call saveHandler, which reads result.
			handler.sendEmptyMessage(0);
		}
	}
	
	/**
	 * Holds the activity only weakly, so a queued message does not keep a closed screen alive.
	 * Messages that arrive after the activity is finishing or destroyed are dropped.
	 */
	private static class MyHandler extends Handler {
		private WeakReference<ModifyPasswordActivity> thisActivity;
		public MyHandler(ModifyPasswordActivity activity) {
			thisActivity = new WeakReference<ModifyPasswordActivity>(activity);
		}
		@Override public void handleMessage(Message msg) {
			ModifyPasswordActivity activity = thisActivity.get();
			if (activity == null || activity.isFinishing() || activity.isDestroyed())
				return;
			if(msg.what == 0) {
				activity.saveHandler();
			}
		}
	}
}
