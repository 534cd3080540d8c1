/*
 * Collects a phone number, order id and description from three text fields and submits them as a
 * Comment through CommentDao on a background thread. The click listener routes the back, reset and
 * submit controls to their actions. submitComplain checks the inputs, shows a progress dialog and
 * starts a worker thread. The worker stores its ResultDesc in a field and then posts an empty
 * message. The handler runs on the main thread and reads that field to choose a success dialog or
 * a failure toast, so the field must be written before the message is sent.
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

public class ComplainActivity extends BaseActivity {
	private TextView topLeftBtn;
	private LinearLayout btn_reset;
	private LinearLayout btn_submit;
	private EditText etPhone;
	private EditText etOrder;
	private EditText etDesc;
	
	/**
	 * Latest submit result, written by the worker thread and read by the handler after the
	 * worker's message arrives.
	 */
	private ResultDesc resultDesc;
	
	private View.OnClickListener listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			int id = v.getId();
			if (id == R.id.topLeftBtn) {
				onBackPressed();
			}else if(id == R.id.reset_layout){
				// Reset only clears the three inputs; it does not touch a dialog or a submit
				// already in progress.
				etPhone.setText("");
				etOrder.setText("");
				etDesc.setText("");
			}else if(id == R.id.submit_layout){
				submitComplain();
			}
		}
	};

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.complain);
		topLeftBtn = findViewById(R.id.topLeftBtn);
		topLeftBtn.setText(R.string.back);
		topLeftBtn.setBackgroundResource(R.drawable.back_selector);
		topLeftBtn.setOnClickListener(listener);
		TextView topTitle = findViewById(R.id.topTitle);
		topTitle.setText(R.string.tle_complain);
		
		btn_reset = findViewById(R.id.reset_layout);
		btn_reset.setOnClickListener(listener);
		btn_submit = findViewById(R.id.submit_layout);
		btn_submit.setOnClickListener(listener);
		
		etPhone = findViewById(R.id.et_phone);
		etOrder = findViewById(R.id.et_order);
		etDesc = findViewById(R.id.et_desc);
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// A screen already left has no window to show the answer in.
			if (isFinishing() || isDestroyed())
				return;
			// The success dialog cannot be cancelled, so the user must press the confirm button,
			// which leaves the screen through onBackPressed.
			if(resultDesc.isSuccess()){
				AlertDialog.Builder dialog = new AlertDialog.Builder(ComplainActivity.this);  
				dialog.setTitle("");  
				dialog.setMessage(R.string.tle_submit_success);  
				dialog.setCancelable(false);  
				dialog.setIcon(android.R.drawable.ic_dialog_info);  
				dialog.setPositiveButton(R.string.btn_affirm, new DialogInterface.OnClickListener() {   
				    public void onClick(DialogInterface dialog, int which) {    
				        onBackPressed();
				    }   
				}).show(); 
			}else {
				Toast.makeText(ComplainActivity.this, 
						resultDesc.getDesc(), Toast.LENGTH_SHORT).show();
			}
		}
	};
	
	private void submitComplain(){
		// Customer info is read on the main thread into a final local, so the worker thread only
		// uses values captured here.
		final CustomerInfo custInfo= getCustomerInfo();
		final String et_phone = etPhone.getText().toString();
		// toString on the field text gives a string, so the empty check is what rejects blank
		// input; whitespace-only input such as " " still passes and is submitted.
		if(et_phone == null || "".equals(et_phone)){
			Toast.makeText(ComplainActivity.this, 
					R.string.tle_no_phone, Toast.LENGTH_SHORT).show();
			return;
		}
		final String et_order = etOrder.getText().toString();
		if(et_order == null || "".equals(et_order)){
			Toast.makeText(ComplainActivity.this, 
					R.string.tle_no_orderId, Toast.LENGTH_SHORT).show();
			return;
		}
		final String et_desc = etDesc.getText().toString();
		if(et_desc == null || "".equals(et_desc)){
			Toast.makeText(ComplainActivity.this, 
					R.string.tle_no_desc, Toast.LENGTH_SHORT).show();
			return;
		}
		
		queryDialog = new ProgressDialog(ComplainActivity.this);
		queryDialog.setMessage(getString(R.string.tle_submit_wait));
		queryDialog.setIndeterminate(false);
		queryDialog.setCancelable(true);//按返回键是否取消  
		queryDialog.setCanceledOnTouchOutside(false);
		queryDialog.show();//显示
		
		new Thread(){
			@Override
			public void run() {
				Comment comment = new Comment();
				comment.setPhone(et_phone);
				comment.setOrderId(et_order);
				comment.setDetails(et_desc);
				comment.setCustId(custInfo.getCustId());
				// The DAO call runs off the main thread, and its result is assigned before the
				// message below, so the handler reads this submit's result.
				resultDesc = new CommentDao(ComplainActivity.this).insertComplain(comment);
				queryDialog.dismiss(); 
				// The message code 0 is not read; the handler reacts the same way to any message.
				handler.sendEmptyMessage(0);
			}
			
		}.start();
	}
}
