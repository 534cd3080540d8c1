/*
 * Lets the signed-in customer edit their name, phone, email, region and street address, with the
 * form pre-filled from getCustomerInfo(). Saving (the save button, or the save choice offered on
 * back when fields differ) first runs isChanges, then checks each field in turn and stops at the
 * first failure with a toast. It then builds newCustomerInfo and starts a ModifyInfo thread behind
 * a cancelable progress dialog. The thread stores the DAO reply in the shared result field and
 * posts message 0 to MyHandler, which calls saveHandler on the main thread. On success the new
 * info is stored and a dialog that can't be dismissed finishes the page.
 */
package com.fenrotro.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenrotro.bean.CustomerInfo;
import com.fenrotro.bean.ResultDesc;
import com.fenrotro.dao.CustomerInfoDao;
import com.fenrotro.util.city.Alertdialog;
import com.teldavio.jyhk88.R;

import java.lang.ref.WeakReference;

public class ModifyPersonalInfoActivity extends BaseActivity {

	private TextView topLeftBtn;
	private CustomerInfo user;
	private Display display;
	private EditText custName;
	private EditText telephone;
	private EditText email;
	private RelativeLayout areaLayout;
	private TextView area;
	private EditText address;
	private Button save;
	private CustomerInfoDao cusDao;
	private CustomerInfo newCustomerInfo;
	private MyHandler handler;
	private ModifyInfo modifyInfo;
	private ResultDesc result;
	/**
	 * One listener serves the back button, the region row and the save button, choosing the action
	 * by view id.
	 */
	private View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.topLeftBtn:
				ModifyPersonalInfoActivity.this.onBackPressed();
				break;
			case R.id.areaLayout:
				new Alertdialog(ModifyPersonalInfoActivity.this, getString(R.string.tle_area), area, display, ModifyPersonalInfoActivity.this.area.getText().toString());
				break;
			case R.id.save:
				saveUpdate();
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.modify_personal_info);
		// The handler is created first so it exists before any save thread can post to it.
		handler = new MyHandler(this);
		user = getCustomerInfo();
		display = getWindowManager().getDefaultDisplay();
		cusDao = new CustomerInfoDao(this);

		// 左上角返回按钮处理
		topLeftBtn = (TextView) findViewById(R.id.topLeftBtn);
		topLeftBtn.setText(R.string.back);
		topLeftBtn.setBackgroundResource(R.drawable.back_selector);
		topLeftBtn.setOnClickListener(listener);

		// 设置标题
		TextView title = (TextView) findViewById(R.id.topTitle);
		title.setText(R.string.modifyPersonalInfo);
		// 设置用户姓名
		custName = (EditText) findViewById(R.id.custName);
		custName.setText(user.getCustName());
		// 设置电话号码
		telephone = (EditText) findViewById(R.id.telephone);
		telephone.setText(user.getTelephone());
		// 设置邮箱地址
		email = (EditText) findViewById(R.id.email);
		email.setText(user.getEmail());
		// 设置联系地址
		area = (TextView) findViewById(R.id.area);
		// The region is shown as "province/city/area", for example "P/C/A", and only when a
		// province is set. isChanges rebuilds this same format, and saveUpdate splits on "/" into
		// three parts.
		if (!isEmpty(user.getProvince())) {
			StringBuffer as = new StringBuffer();
			as.append(user.getProvince() + "/");
			as.append(user.getCity() + "/");
			as.append(user.getArea());
			area.setText(as.toString());
		}
		areaLayout = (RelativeLayout) findViewById(R.id.areaLayout);
		areaLayout.setOnClickListener(listener);

		// 设置联系详细地址
		address = (EditText) findViewById(R.id.address);
		address.setText(user.getAddress());
		// 保存按钮
		save = (Button) findViewById(R.id.save);
		save.setOnClickListener(listener);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Focus goes to the name field with the cursor after its text; for the text "Li" the
		// selection is placed at 2.
		custName.setFocusable(true);
		custName.requestFocus();
		custName.setSelection(custName.getText().toString().length());
	}

	/** 检查用户信息是否改变 */
	private boolean isChanges() {
		// Each field is compared with the stored user in this order, and the method returns at the
		// first difference. If a stored value is null, equals returns false, so that field counts
		// as changed.
		if (!custName.getText().toString().equals(user.getCustName())) {
			return true;
		}
		if (!telephone.getText().toString().equals(user.getTelephone())) {
			return true;
		}
		if (!email.getText().toString().equals(user.getEmail())) {
			return true;
		}

		// Rebuilt in the onCreate format. It stays "" when no province is stored, so an untouched
		// blank region row compares equal.
		String areas = "";
		if (!isEmpty(user.getProvince())) {
			StringBuffer as = new StringBuffer();
			as.append(user.getProvince()).append("/").append(user.getCity()).append("/").append(user.getArea());
			areas = as.toString();
		}
		if (!area.getText().toString().equals(areas)) {
			return true;
		}
		if (!address.getText().toString().equals(user.getAddress())) {
			return true;
		}
		return false;
	}

	/** 保存更新客户信息 */
	private void saveUpdate() {
		// While a progress dialog is showing, a submission is already running, so a second tap is
		// ignored.
		if (queryDialog != null && queryDialog.isShowing()) {
			return;
		}
		// An unchanged form is rejected before any field validation.
		if (!isChanges()) {
			Toast.makeText(this, R.string.not_modify, Toast.LENGTH_SHORT).show();
			return;
		}
		String custNames = custName.getText().toString();
		if (isEmpty(custNames)) {
			Toast.makeText(this, R.string.tle_null_name, Toast.LENGTH_SHORT).show();
			return;
		}
		// The name must have at least 2 characters after trimming; "  A " trims to "A", which is
		// length 1 and is rejected.
		if (custNames.trim().length() < 2) {
			Toast.makeText(this, R.string.inputNameShort, Toast.LENGTH_SHORT).show();
			return;
		}

		String telephones = telephone.getText().toString();
		if (isEmpty(telephones)) {
			Toast.makeText(this, R.string.tle_null_phone, Toast.LENGTH_SHORT).show();
			return;
		}
		// The phone must be exactly 11 digits starting with 1: "13800000000" passes, while
		// "+8613800000000" and "1380000000" fail.
		String pt = "^1\\d{10}$";
		if (!telephones.matches(pt)) {
			Toast.makeText(this, R.string.inputPhone_free, Toast.LENGTH_SHORT).show();
			return;
		}

		String emails = email.getText().toString();
		if (isEmpty(emails)) {
			Toast.makeText(this, R.string.tle_null_email, Toast.LENGTH_SHORT).show();
			return;
		}
		String ep = "^[a-z0-9A-Z\\-\\_\\.\\$]+@[a-z0-9A-z\\-\\_]+\\.[a-zA-Z]+(\\.[a-zA-Z]+)?$";
		if (!emails.matches(ep)) {
			Toast.makeText(this, R.string.emailError, Toast.LENGTH_SHORT).show();
			return;
		}

		String areas = area.getText().toString();
		if (isEmpty(areas)) {
			Toast.makeText(this, R.string.tle_null_addr, Toast.LENGTH_SHORT).show();
			return;
		}

		String addresss = address.getText().toString();
		if (isEmpty(addresss)) {
			Toast.makeText(this, R.string.tle_null_deatil_addr, Toast.LENGTH_SHORT).show();
			return;
		}
		// Index 0 is the province, 1 the city and 2 the area, following the "/" format written
		// into the region row.
		String[] areass = areas.split("/");
		newCustomerInfo = new CustomerInfo();
		// The id, login account and password are copied from the stored user. Only the edited
		// fields come from the form.
		newCustomerInfo.setCustId(user.getCustId());
		newCustomerInfo.setLoginAccount(user.getLoginAccount());
		newCustomerInfo.setCustPass(user.getCustPass());
		newCustomerInfo.setCustName(custNames);
		newCustomerInfo.setTelephone(telephones);
		newCustomerInfo.setEmail(emails);
		newCustomerInfo.setProvince(areass[0]);
		newCustomerInfo.setCity(areass[1]);
		newCustomerInfo.setArea(areass[2]);
		newCustomerInfo.setAddress(addresss);
		// Back can cancel the dialog but an outside touch can't; alpha 0.8 makes the dialog window
		// partly transparent.
		queryDialog = new ProgressDialog(ModifyPersonalInfoActivity.this);
		queryDialog.setMessage(getString(R.string.submit_info_wait));
		queryDialog.setIndeterminate(false);
		queryDialog.setCancelable(true);
		queryDialog.setCanceledOnTouchOutside(false);
		Window dialogWindow = queryDialog.getWindow();
		WindowManager.LayoutParams lps = dialogWindow.getAttributes();
		lps.alpha = 0.8f;
		dialogWindow.setAttributes(lps);
		// Cancelling only sets the worker's interrupt flag. run checks that flag after
		// updateCustInfo returns, so a cancelled save skips the dismiss and the message.
		queryDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				if (modifyInfo != null && modifyInfo.isAlive()) {
					modifyInfo.interrupt();
				}
			}
		});
		queryDialog.show();
		modifyInfo = new ModifyInfo();
		modifyInfo.start();
	}

	/** 处理提交更新结果 */
	private void saveHandler() {
		// Runs on the main thread through MyHandler; on failure the reply's description is shown
		// as a long toast.
		if (result.isSuccess()) {
			saveSuccessTips();
		} else {
			Toast.makeText(this, result.getDesc(), Toast.LENGTH_LONG).show();
		}
	}

	private void saveSuccessTips() {
		// The submitted info is stored before the dialog opens; the dialog can't be cancelled, so
		// its confirm button, which finishes the page, is the only way out.
		saveCustomerInfo(newCustomerInfo);
		AlertDialog.Builder modify = new AlertDialog.Builder(this);
		modify.setTitle(R.string.modifySuccess);
		modify.setMessage(R.string.modifySuccessInfoDesc);
		modify.setCancelable(false);
		modify.setPositiveButton(R.string.btn_affirm, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				finish();
			}
		});
		AlertDialog ad = modify.show();
		ad.setCanceledOnTouchOutside(false);
	}

	/**
	 * Background worker that sends newCustomerInfo to the DAO so the call stays off the main
	 * thread.
	 */
	private class ModifyInfo extends Thread {
		@Override
		public void run() {
			result = cusDao.updateCustInfo(newCustomerInfo);
			if (this.isInterrupted()) {
				return;
			}
			queryDialog.dismiss();
			// Message 0 hands the stored result back to the main thread, where saveHandler reads
			// it.
			handler.sendEmptyMessage(0);
		}
	}

	/**
	 * Static, and holding the activity only weakly, so a queued message does not keep a closed
	 * activity alive.
	 */
	private static class MyHandler extends Handler {
		private WeakReference<ModifyPersonalInfoActivity> thisActivity;

		public MyHandler(ModifyPersonalInfoActivity a) {
			thisActivity = new WeakReference<ModifyPersonalInfoActivity>(a);
		}

		@Override
		public void handleMessage(Message msg) {
			ModifyPersonalInfoActivity a = thisActivity.get();
			// The message is dropped when the activity has been collected, destroyed or is
			// finishing, so no toast or dialog is shown on a dead window.
			if (a == null || a.isDestroyed() || a.isFinishing()) {
				return;
			}
			if (msg.what == 0) {
				a.saveHandler();
			}
		}
	}

	@Override
	public void onBackPressed() {
		// With unsaved edits the user chooses. Save runs saveUpdate, which may stop on a
		// validation toast and leave the page open, while no-save finishes at once.
		if (isChanges()) {
			AlertDialog.Builder dialog = new AlertDialog.Builder(this);
			dialog.setIcon(android.R.drawable.ic_dialog_alert);
			dialog.setTitle(R.string.save_info);
			dialog.setMessage(R.string.save_info_desc);
			dialog.setPositiveButton(R.string.save, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					saveUpdate();
				}
			});
			dialog.setNegativeButton(R.string.no_save, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialogInterface, int which) {
					finish();
				}
			});
			AlertDialog ad = dialog.show();
			ad.setCanceledOnTouchOutside(false);
		} else {
			finish();
		}
	}

}
