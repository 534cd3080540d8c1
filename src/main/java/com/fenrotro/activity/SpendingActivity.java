/*
 * Freight fee query screen. Tapping the origin or destination row opens an Alertdialog built with
 * the target text view and its current text, and the user enters a weight in a third field.
 * submitSend validates the three inputs, builds a Fare and calls fareDao.findFare on a worker
 * thread. The reply is stored in the result field, and the handler then shows it on the main
 * thread through SpendingHandler. Reset clears the inputs and hides the result panel.
 */
package com.fenrotro.activity;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenrotro.bean.Fare;
import com.fenrotro.bean.ResultDesc;
import com.fenrotro.dao.FareDao;
import com.fenrotro.util.city.Alertdialog;
import com.teldavio.jyhk88.R;

import org.codehaus.jettison.json.JSONException;
import org.codehaus.jettison.json.JSONObject;

public class SpendingActivity extends BaseActivity {

	private TextView show_Sentto;
	private TextView show_Destination;
	private TextView show_Weight;
	private LinearLayout inquiry_layout;
	private LinearLayout reset_layout;
	private TextView tvResult;
	private ResultDesc result;
	private FareDao fareDao;
	private LinearLayout result_layout;
	private RelativeLayout sentto_layout;
	private RelativeLayout destination_layout;
	private Alertdialog senttoAlertdialog;
	private Alertdialog destinationAlertdialog;
	private TextView topLeftBtn;
	Display display;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.spending);
		fareDao = new FareDao(this);
		TextView topTitle = (TextView) findViewById(R.id.topTitle);
		topTitle.setText(R.string.freight_inquiry);
		topLeftBtn = (TextView) this.findViewById(R.id.topLeftBtn);
		topLeftBtn.setText(R.string.back);
		topLeftBtn.setBackgroundResource(R.drawable.back_selector);
		topLeftBtn.setOnClickListener(listener);
		show_Sentto = (TextView) findViewById(R.id.show_Sentto);
		show_Destination = (TextView) findViewById(R.id.show_Destination);
		show_Weight = (TextView) findViewById(R.id.show_Weight);
		inquiry_layout = (LinearLayout) findViewById(R.id.inquiry_layout);
		inquiry_layout.setOnClickListener(listener);
		reset_layout = (LinearLayout) findViewById(R.id.reset_layout);
		reset_layout.setOnClickListener(listener);
		tvResult = (TextView) findViewById(R.id.tv_result);
		WindowManager wm = this.getWindowManager();
		display = wm.getDefaultDisplay();
		result_layout = (LinearLayout) findViewById(R.id.result_layout);
		sentto_layout = (RelativeLayout) findViewById(R.id.sentto_layout);
		sentto_layout.setOnClickListener(listener);
		destination_layout = (RelativeLayout) findViewById(R.id.destination_layout);
		destination_layout.setOnClickListener(listener);
	}

	/**
	 * Opens a new area picker only when none exists or the previous one is no longer showing, so
	 * tapping twice does not stack two pickers for the same field.
	 */
	private View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(View view) {
			int id = view.getId();
			if (id == R.id.topLeftBtn) {
				onBackPressed();
			} else if (id == R.id.reset_layout) {
				submitClear();
			} else if (id == R.id.inquiry_layout) {
				submitSend();
			} else if (id == R.id.sentto_layout) {
				if (senttoAlertdialog == null || senttoAlertdialog.isShowing() == false) {
					senttoAlertdialog = new Alertdialog(SpendingActivity.this,
							SpendingActivity.this.getString(R.string.tle_area),
							show_Sentto, display, show_Sentto.getText()
									.toString());
				}
			} else if (id == R.id.destination_layout) {
				if (destinationAlertdialog == null
						|| destinationAlertdialog.isShowing() == false) {
					destinationAlertdialog = new Alertdialog(
							SpendingActivity.this,
							SpendingActivity.this
									.getString(R.string.tle_area),
							show_Destination, display, show_Destination
									.getText().toString());
				}
			}
		}
	};

	// 清空寄件数据
	private void submitClear() {
		// Hides the result panel so an old fee is not shown next to cleared inputs.
		show_Sentto.setText("");
		show_Destination.setText("");
		show_Weight.setText("");
		result_layout.setVisibility(View.GONE);
	}

	// 发送请求
	private void submitSend() {

		String alleSpa = show_Sentto.getText().toString();
		if (isEmpty(alleSpa)) {
			Toast.makeText(this, R.string.tle_null_senderAddr,
					Toast.LENGTH_SHORT).show();
			return;
		}
		String ariveSpa = show_Destination.getText().toString();
		if (isEmpty(ariveSpa)) {
			Toast.makeText(this, R.string.tle_null_receiverAddr,
					Toast.LENGTH_SHORT).show();
			return;
		}
		String weight = show_Weight.getText().toString();
		if (isEmpty(weight)) {
			Toast.makeText(this, R.string.tle_null_weight, Toast.LENGTH_SHORT)
					.show();
			return;
		}
		// Weight must parse as a number greater than zero: "2.5" passes, while "0", "-1" and "abc"
		// are rejected. A parse exception leaves the flag false.
		boolean isNumeric = false;
		try {
			isNumeric = Double.parseDouble(weight) > 0 ? true : false;
		} catch (Exception e) {
		}
		if (isNumeric == false) {
			Toast.makeText(this, R.string.input_weight, Toast.LENGTH_SHORT)
					.show();
			return;
		}
		queryDialog = new ProgressDialog(SpendingActivity.this);
		queryDialog.setMessage(SpendingActivity.this
				.getString(R.string.tip_on_query)); // 设置进度条的提示信息
		queryDialog.setIndeterminate(false); // 设置此进度对话框是否应显示进度
		queryDialog.setCancelable(true); // 设置是否可以扭动取消
		queryDialog.setCanceledOnTouchOutside(false); // 设置用户能否点击窗口外取消
		WindowManager.LayoutParams lp = queryDialog.getWindow().getAttributes();
		lp.alpha = 0.85f; // 玻璃透明效果
		queryDialog.getWindow().setAttributes(lp);
		// 监听取消
		queryDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
			}
		});
		queryDialog.show();

		// 按 "/" 分割地址字符串
		String account = alleSpa;
		String accou = ariveSpa;
		// Area text is split on "/" and the second segment is sent: "A/B/C" yields "B". If the
		// origin text has no "/", neither address is set and only the weight goes into the Fare.
		final String strsend[] = account.split("/");
		final String strreceive[] = accou.split("/");

		final Fare fare = new Fare();
		if (strsend.length > 1) {
			fare.setSendAddr(strsend[1]);
			fare.setReceiverAddr(strreceive[1]);
		}
		fare.setfWeight(weight);

		new Thread() {
			public void run() {
				// result is written on the worker thread and read in SpendingHandler only after
				// the message posted next, so the handler always sees the new reply.
				result = fareDao.findFare(fare);
				queryDialog.dismiss();
				handler.sendEmptyMessage(0);
			};
		}.start();

	}

	/**
	 * Bound to the main looper because it is created during activity construction; it reacts only
	 * to what == 0.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				SpendingHandler();
			}
		};
	};

	/**
	 * On success the data is parsed as JSON. A fFees of "0" shows the server's sRetMsg text; any
	 * other value shows ftimeeffect and the fee, for example "2 days:  12". A JSON error is only
	 * printed and leaves the panel visible with its previous text. On failure the result
	 * description is shown as a toast.
	 */
	private void SpendingHandler() {
		if (result.isSuccess()) {
			result_layout.setVisibility(View.VISIBLE);
			JSONObject myjObj = null;
			try {
				myjObj = new JSONObject(result.getData().toString());
				String ffees = myjObj.getString("fFees");
				if (ffees.equals("0")) {
					String smsg = myjObj.getString("sRetMsg");
					tvResult.setText(smsg);
				} else {
					String ftimeeffect = myjObj.getString("ftimeeffect");
					tvResult.setText(ftimeeffect + ":  " + ffees);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

		} else {
			Toast.makeText(this, result.getDesc(), Toast.LENGTH_SHORT).show();
		}
	}

}
