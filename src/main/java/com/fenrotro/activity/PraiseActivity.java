/*
 * Collects a phone number, order id, optional courier and description, and submits them as praise
 * for the customer taken from getCustomerInfo. submitPraise checks the fields on the UI thread,
 * shows a progress dialog, and starts a thread that builds a Comment and inserts it through
 * CommentDao. The thread stores the result in resultDesc before it sends a message to handler,
 * which reads that result on the main thread. The handler then shows either a success dialog or a
 * toast with the returned description.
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
 *  添加表扬信息
 *
 */
public class PraiseActivity extends BaseActivity {

	/**
	 * Written by the submit thread and read by handler, which only runs after the thread's
	 * sendEmptyMessage.
	 */
	private ResultDesc resultDesc;
	private TextView topLeftBtn;
	private LinearLayout btn_submit;
	private LinearLayout btn_reset;
	private EditText etPhone;
	private EditText etOrder;
	private EditText etCourier;
	private EditText etDesc;

	private View.OnClickListener listener=new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.topLeftBtn:
					onBackPressed();
					break;
				// Reset clears all four inputs. Only the submit path validates them.
				case R.id.reset_layout:
					etPhone.setText("");
					etOrder.setText("");
					etDesc.setText("");
					etCourier.setText("");
					break;
				case R.id.submit_layout:
					submitPraise();
					break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.praise);

		topLeftBtn = (TextView)findViewById(R.id.topLeftBtn);
		topLeftBtn.setText(R.string.back);
		topLeftBtn.setBackgroundResource(R.drawable.back_selector);
		topLeftBtn.setOnClickListener(listener);
		TextView tv = (TextView)findViewById(R.id.topTitle);
		tv.setText(R.string.tle_praise);

		btn_reset = (LinearLayout) findViewById(R.id.reset_layout);
		btn_reset.setOnClickListener(listener);
		btn_submit = (LinearLayout) findViewById(R.id.submit_layout);
		btn_submit.setOnClickListener(listener);

		etPhone=(EditText)findViewById(R.id.et_phone);
		etOrder=(EditText)findViewById(R.id.et_order);
		etDesc=(EditText)findViewById(R.id.et_desc);
		etCourier=(EditText)findViewById(R.id.et_courier);
	}

	private void submitPraise(){
		final CustomerInfo custInfo=this.getCustomerInfo();
		// Only the empty string is rejected here. Input made only of spaces passes, because
		// nothing trims it.
		final String et_phone=etPhone.getText().toString();
		if(et_phone==null || "".equals(et_phone)){
			Toast.makeText(this, R.string.tle_no_phone, Toast.LENGTH_SHORT).show();
			return;
		}
		final String et_order=etOrder.getText().toString();
		if(et_order==null || "".equals(et_order)){
			Toast.makeText(this, R.string.tle_no_orderId, Toast.LENGTH_SHORT).show();
			return;
		}
		final String et_courier=etCourier.getText().toString();
		// The courier has no check, because it is optional; the thread below stores "" when it is
		// empty.
		final String et_desc=etDesc.getText().toString();
		if(et_desc==null || "".equals(et_desc)){
			Toast.makeText(this, R.string.tle_no_desc, Toast.LENGTH_SHORT).show();
			return;
		}
		queryDialog = new ProgressDialog(this);
		queryDialog.setMessage(getString(R.string.tle_submit_wait));
		queryDialog.setIndeterminate(false);
		// Back can cancel the dialog, but the thread keeps running and handler still gets its
		// message.
		queryDialog.setCancelable(true);
		queryDialog.setCanceledOnTouchOutside(false);
		queryDialog.show();

		// The customer info and field values are read on the UI thread before this thread starts,
		// so the thread never touches the EditText views.
		new Thread(){
			public void run() {				
				Comment comment = new Comment();
				comment.setPhone(et_phone);
				comment.setOrderId(et_order);
				comment.setDetails(et_desc);
				if(et_courier==null || "".equals(et_courier))
					comment.setCourier("");
				else
					comment.setCourier(et_courier);

				// custInfo is the customer the login kept, read with getCustomerInfo on the UI thread.
				comment.setCustId(custInfo.getCustId());
				// The DAO takes the activity as its context.
				CommentDao commentDao = new CommentDao(PraiseActivity.this);
				resultDesc=commentDao.insertPraise(comment);

				queryDialog.dismiss();
				// The message carries no data; handler reads the result from resultDesc.
				handler.sendEmptyMessage(0);
			}
		}.start();
	}

	/**
	 * The no-argument Handler binds to the Looper of the thread that creates it. This field is set
	 * while the activity is built, so messages are handled on that thread.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// A screen already left has no window to show the answer in.
			if (isFinishing() || isDestroyed())
				return;
			if(resultDesc.isSuccess()){
				AlertDialog.Builder builder = new AlertDialog.Builder(PraiseActivity.this);
				builder.setTitle("");
				builder.setMessage(R.string.tle_submit_success);
				// The dialog cannot be dismissed without pressing confirm, and confirm leaves the
				// screen through onBackPressed.
				builder.setCancelable(false);
				builder.setIcon(android.R.drawable.ic_dialog_info);
				builder.setPositiveButton(R.string.btn_affirm, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						PraiseActivity.this.onBackPressed();
					}
				}).show();
			}else{
				// On failure the user stays on the form with the input kept, so the user can edit
				// it and submit again.
				Toast.makeText(PraiseActivity.this, resultDesc.getDesc(), Toast.LENGTH_SHORT).show();
			}
		}
	};
}
