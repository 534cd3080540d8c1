/*
 * One SenderDrafts built by form() from the ten text fields feeds both actions. Save writes it to
 * the drafts table. Send converts it into an Order and hands it to a worker thread, with a
 * blocking progress dialog shown. The worker stores its ResultDesc in a field and posts an empty
 * message. The handler then reads that field on the main thread to decide between finishing and
 * showing the error.
 */
package com.fenrotro.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.fenrotro.bean.Order;
import com.fenrotro.bean.ResultDesc;
import com.fenrotro.dao.OrderDao;
import com.fenrotro.db.dao.SenderDraftsDao;
import com.fenrotro.db.entity.SenderDrafts;
import com.google.gson.Gson;
import com.teldavio.jyhk88.R;

/**
 * Order form: sender, receiver, weight and remark. IndexActivity opens it empty, SenderDraftsActivity
 * with a saved draft (extra "class"). The order goes out through OrderDao, which answers with its
 * bill number; an order left unsent is kept in the drafts table, in place of the draft it came from.
 */
public class AddOrdersActivity extends BaseActivity implements View.OnClickListener {

	private EditText senderName, senderPhone, senderArea, senderdetailAddress;
	private EditText receiverName, receiverPhone, receiverArea, receiverdetailAddress;
	private EditText weight, remark;
	/**
	 * Null unless the screen was opened with a draft. Its id is the row deleted on save or after a
	 * successful send.
	 */
	private SenderDrafts draft;
	private SenderDraftsDao senderDraftsDao = new SenderDraftsDao(this);
	/**
	 * Written by the send thread and read by the handler only after that thread posts its message.
	 */
	private ResultDesc resultDesc;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_orders);
		((TextView) findViewById(R.id.topTitle)).setText(R.string.add_order);
		TextView topLeftBtn = (TextView) findViewById(R.id.topLeftBtn);
		topLeftBtn.setText(R.string.back);
		topLeftBtn.setBackgroundResource(R.drawable.back_selector);
		topLeftBtn.setOnClickListener(this);
		findViewById(R.id.send).setOnClickListener(this);
		findViewById(R.id.save).setOnClickListener(this);

		senderName = (EditText) findViewById(R.id.senderName);
		senderPhone = (EditText) findViewById(R.id.senderPhone);
		senderArea = (EditText) findViewById(R.id.senderArea);
		senderdetailAddress = (EditText) findViewById(R.id.senderdetailAddress);
		receiverName = (EditText) findViewById(R.id.receiverName);
		receiverPhone = (EditText) findViewById(R.id.receiverPhone);
		receiverArea = (EditText) findViewById(R.id.receiverArea);
		receiverdetailAddress = (EditText) findViewById(R.id.receiverdetailAddress);
		weight = (EditText) findViewById(R.id.weight);
		remark = (EditText) findViewById(R.id.remark);

		// Without the "class" extra the cast yields null, and every field stays empty.
		draft = (SenderDrafts) getIntent().getSerializableExtra("class");
		if (draft != null) {
			senderName.setText(draft.getSenderName());
			senderPhone.setText(draft.getSenderPhone());
			senderArea.setText(draft.getSenderArea());
			senderdetailAddress.setText(draft.getSenderdetailAddress());
			receiverName.setText(draft.getReceiverName());
			receiverPhone.setText(draft.getReceiverPhone());
			receiverArea.setText(draft.getReceiverArea());
			receiverdetailAddress.setText(draft.getReceiverdetailAddress());
			// Weight travels as text in both directions and is never parsed here.
			weight.setText(draft.getWeight());
			remark.setText(draft.getRemark());
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.topLeftBtn:
			finish();
			break;
		case R.id.send:
			sendOrder();
			break;
		// The toast and finish follow unconditionally, because saveDraft reports no outcome.
		case R.id.save:
			saveDraft();
			Toast.makeText(this, R.string.hint_save_successful, Toast.LENGTH_SHORT).show();
			finish();
			break;
		}
	}

	private void sendOrder() {
		// Round-trips through Gson: the draft is serialised to JSON and parsed as an Order. Fields
		// whose JSON names match carry over, and JSON keys that Order lacks are ignored.
		final Order order = new Gson().fromJson(new Gson().toJson(form()), Order.class);
		// queryDialog is inherited from BaseActivity. It is not cancellable, so the screen stays
		// blocked until the thread dismisses it.
		queryDialog = new ProgressDialog(this);
		queryDialog.setMessage(getString(R.string.tle_submit_wait));
		queryDialog.setCancelable(false);
		queryDialog.show();
		// The insert runs off the main thread. The handler ignores msg.what, so the 0 here only
		// signals that resultDesc is ready.
		new Thread() {
			public void run() {
				resultDesc = new OrderDao(AddOrdersActivity.this).insertOrder(order);
				queryDialog.dismiss();
				handler.sendEmptyMessage(0);
			}
		}.start();
	}

	/** A sent order leaves the drafts; a failed one stays on the form, to be sent again or kept. */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (resultDesc.isSuccess()) {
				if (draft != null)
					senderDraftsDao.del(draft.getId());
				Toast.makeText(AddOrdersActivity.this, getString(R.string.hint_commit_order_successful) + " "
						+ resultDesc.getData(), Toast.LENGTH_LONG).show();
				finish();
			} else {
				Toast.makeText(AddOrdersActivity.this, resultDesc.getDesc(), Toast.LENGTH_SHORT).show();
			}
		}
	};

	private void saveDraft() {
		// Delete before add, so saving an opened draft replaces it instead of leaving the old copy
		// next to the new one.
		if (draft != null)
			senderDraftsDao.del(draft.getId());
		senderDraftsDao.add(form());
	}

	/** The form as the logged-in customer's draft. */
	private SenderDrafts form() {
		SenderDrafts d = new SenderDrafts();
		d.setCustomerID(getCustomerInfo().getCustId());
		d.setSenderName(senderName.getText().toString());
		d.setSenderPhone(senderPhone.getText().toString());
		d.setSenderArea(senderArea.getText().toString());
		d.setSenderdetailAddress(senderdetailAddress.getText().toString());
		d.setReceiverName(receiverName.getText().toString());
		d.setReceiverPhone(receiverPhone.getText().toString());
		d.setReceiverArea(receiverArea.getText().toString());
		d.setReceiverdetailAddress(receiverdetailAddress.getText().toString());
		d.setWeight(weight.getText().toString());
		d.setRemark(remark.getText().toString());
		return d;
	}
}
