/*
 * Collects a phone number, order id and description, checks each is filled, then sends them with
 * the customer id from a background thread. The thread stores the outcome in resultDesc and posts
 * an empty message. The handler then shows either a success dialog that leaves the screen or a
 * toast with the returned description. Reset only clears the three fields.
 */
package com.fenrotro.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenrotro.bean.Comment;
import com.fenrotro.bean.CustomerInfo;
import com.fenrotro.bean.ResultDesc;
import com.fenrotro.dao.CommentDao;
import com.teldavio.jyhk88.R;

/**
 * 意见反馈
 *
 */
public class SuggestbakActivity extends BaseActivity {

	private TextView topLeftBtn;
	private EditText etPhone;
	private EditText etOrder;
	private EditText etDesc;
	private LinearLayout btn_reset;
	private LinearLayout btn_submit;

	/**
	 * Set by the submit thread just before it posts the message that handleMessage reacts to, so
	 * the handler reads the result of the latest submit.
	 */
	private ResultDesc resultDesc;

	/**
	 * One listener serves the back, reset and submit views and picks the action by view id.
	 */
	private View.OnClickListener listener = new View.OnClickListener(){

		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.topLeftBtn:
					onBackPressed();
					break;
				case R.id.reset_layout:
					etPhone.setText("");
					etOrder.setText("");
					etDesc.setText("");
					break;
				case R.id.submit_layout:
					submitSuggest();
					break;
			}

		}

	};

	/**
	 * Built during field initialisation on the main thread, so handleMessage runs on the UI thread
	 * and may touch widgets that the worker thread must not.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// A screen already left has no window to show the answer in.
			if (isFinishing() || isDestroyed())
				return;
			// The success dialog cannot be dismissed by back or an outside touch; its only button
			// goes back from this screen.
			if (resultDesc.isSuccess()) {
				AlertDialog.Builder msgDialog = new AlertDialog.Builder(SuggestbakActivity.this);
				msgDialog.setTitle("");
				msgDialog.setMessage(R.string.tle_submit_success);
				msgDialog.setCancelable(false);
				msgDialog.setIcon(android.R.drawable.ic_dialog_info);
				msgDialog.setPositiveButton(R.string.btn_affirm, new DialogInterface.OnClickListener(){
					public void onClick(DialogInterface dialog, int which) {
						onBackPressed();
					}
				}).show();
			} else {
				// On failure the entered text stays in place, so the user can correct it and
				// submit again.
				Toast.makeText(SuggestbakActivity.this, resultDesc.getDesc(), Toast.LENGTH_SHORT).show();;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.suggest);

		topLeftBtn = (TextView) findViewById(R.id.topLeftBtn);
		topLeftBtn.setBackgroundResource(R.drawable.back_selector);
		topLeftBtn.setOnClickListener(listener);

		TextView topTitle = (TextView) findViewById(R.id.topTitle);
		topTitle.setText(R.string.tle_suggest);

		btn_reset = (LinearLayout) findViewById(R.id.reset_layout);
		btn_reset.setOnClickListener(listener);
		btn_submit= (LinearLayout) findViewById(R.id.submit_layout);
		btn_submit.setOnClickListener(listener);

		etPhone = (EditText) findViewById(R.id.et_phone);
		etOrder = (EditText) findViewById(R.id.et_order);
		etDesc = (EditText) findViewById(R.id.et_desc);

	}

	/**
	 * 提交单子信息
	 */
	private void submitSuggest() {

		// Read on the main thread and captured as a final, so the worker thread uses the customer
		// id as it was at submit time.
		final CustomerInfo custInfo = getCustomerInfo();
		final String et_phone = etPhone.getText().toString();
		// Fields are checked in the order phone, order, description; the first empty one shows its
		// toast and stops the submit. Whitespace-only text counts as filled.
		if (et_phone == null || "".equals(et_phone)) {
			Toast.makeText(SuggestbakActivity.this, R.string.tle_no_phone, Toast.LENGTH_SHORT).show();
			return;
		}

		final String et_order = etOrder.getText().toString();
		if (et_order == null || "".equals(et_order)) {
			Toast.makeText(SuggestbakActivity.this, R.string.tle_no_orderId, Toast.LENGTH_SHORT).show();
			return;
		}

		final String et_desc = etDesc.getText().toString();
		if (et_desc == null || "".equals(et_desc)) {
			Toast.makeText(SuggestbakActivity.this, R.string.tle_no_desc, Toast.LENGTH_SHORT).show();
			return;
		}

		// Back cancels the progress dialog, but the worker thread keeps running and its result is
		// still shown.
		queryDialog = new ProgressDialog(SuggestbakActivity.this);
		queryDialog.setMessage(getString(R.string.tle_submit_wait));
		queryDialog.setIndeterminate(false);
		queryDialog.setCancelable(true);
		queryDialog.setCanceledOnTouchOutside(false);
		queryDialog.show();
		new Thread(){
			public void run() {
				Comment comment = new Comment();
				comment.setPhone(et_phone);
				comment.setOrderId(et_order);
				comment.setDetails(et_desc);
				comment.setCustId(custInfo.getCustId());
				CommentDao commentDao = new CommentDao(SuggestbakActivity.this);
				resultDesc = commentDao.insertSuggest(comment);
				// The dialog is dismissed before the message is sent.
				queryDialog.dismiss();
				handler.sendEmptyMessage(0);
			}
		}.start();

	}

}
