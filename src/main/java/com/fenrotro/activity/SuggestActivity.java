/*
 * Feedback form with a phone number and a message. uploaddata requires the message, builds a
 * single-quoted payload with its own escaping, and sends it through suggestDao on a worker thread.
 * The handler then resets the form and shows a long toast. The last phone number entered is kept
 * in def_phone_no, so each reset refills the phone field while clearing the message.
 */
package com.fenrotro.activity;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.fenrotro.bean.EmployeeInfo;
import com.fenrotro.dao.SuggestDao;
import com.teldavio.jyhk88.R;

public class SuggestActivity extends BaseActivity {

	public static final int msg_upload_successful = 1;

	private SuggestDao suggestDao = null;
	private String scan_title;

	protected EmployeeInfo employee = null;
	private Integer k_no;
	private String uid;

	private Button btnupload;
	private EditText edtphone;
	private EditText edtfeeback;

	private TextView topTitle;
	private String def_phone_no;
	private TextView topLeftBtn;

	private View.OnClickListener listener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			int id = view.getId();
			if (id == R.id.topLeftBtn) {
				onBackPressed();
			} else if (id == R.id.btnupload) {
				uploaddata();
			}
		}
	};

	/**
	 * Created on the main thread, so initCtrlStatus may touch views here; hintHandler runs for
	 * every code.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {

			case msg_upload_successful:
				initCtrlStatus();
				break;

			default:
				break;
			}
			hintHandler(msg);
		}
	};

	private boolean dialogMark = true;

	/**
	 * Refills the phone field from def_phone_no, which is empty on first display, and clears the
	 * message.
	 */
	private void initCtrlStatus() {

		topTitle = (TextView) findViewById(R.id.topTitle);
		topTitle.setText(scan_title);

		edtphone.setText(def_phone_no);
		edtfeeback.setText("");
		edtphone.setFocusable(true);
		edtphone.setFocusableInTouchMode(true);
		edtphone.requestFocus();
		edtphone.requestFocusFromTouch();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.suggest);
		topLeftBtn = (TextView) this.findViewById(R.id.topLeftBtn);
		topLeftBtn.setBackgroundResource(R.drawable.back_selector);
		topLeftBtn.setOnClickListener(listener);

		employee = this.getEmployeeInfo();
		k_no = employee.getKno();
		uid = employee.getUid();

		scan_title = getResources().getString(R.string.tab_suggest);

		edtphone = (EditText) findViewById(R.id.edtphone);
		edtfeeback = (EditText) findViewById(R.id.edtfeeback);

		btnupload = (Button) findViewById(R.id.btnupload);
		btnupload.setOnClickListener(listener);
		suggestDao = new SuggestDao(this);

		// Must be set before initCtrlStatus, which writes it into the phone field.
		def_phone_no = "";

		initCtrlStatus();

	}

	/**
	 * Replaces a backslash, single quote, double quote, line feed, carriage return or tab with a
	 * two-character escape, so "it's" becomes "it\'s" and a line break becomes "\n". Every other
	 * character is copied unchanged.
	 */
	private static String escapeValue(String s) {
		StringBuilder sb = new StringBuilder();
		for (char c : s.toCharArray()) {
			switch (c) {
			case '\\': sb.append("\\\\"); break;
			case '\'': sb.append("\\'"); break;
			case '"': sb.append("\\\""); break;
			case '\n': sb.append("\\n"); break;
			case '\r': sb.append("\\r"); break;
			case '\t': sb.append("\\t"); break;
			default: sb.append(c);
			}
		}
		return sb.toString();
	}

	private void hintHandler(Message msg) {

		switch (msg.what) {

		case msg_upload_successful:
			Toast.makeText(SuggestActivity.this,
					R.string.hint_suggest_successful, Toast.LENGTH_LONG).show();
			break;

		default:
			break;
		}
	}

	private void uploaddata() {
		String tempString = "";
		// The chained assignment stores the phone number before validation, so it is remembered
		// even when the empty-message check returns early. The phone number itself may be empty.
		String sphone_no = def_phone_no = edtphone.getText().toString();
		String sfeeback = edtfeeback.getText().toString();
		if (this.isEmpty(sfeeback)) {
			Toast.makeText(SuggestActivity.this, R.string.b_must_input_feeback,
					Toast.LENGTH_SHORT).show();
			return;
		}
		// The payload takes the form
		// {'uid':...,'status':'0','data':{'phone_no':...,'k_no':n,'content':...}}. The text is
		// placed in single quotes with quotes, backslashes and line breaks escaped.
		tempString = "'data':{'phone_no':'" + escapeValue(sphone_no) + "'";
		// k_no is inserted unquoted as a number; concatenating a null Integer would produce the
		// text "null".
		tempString += ",'k_no':" + k_no;
		tempString += ",'content':'" + escapeValue(sfeeback) + "'";
		tempString += "}";

		String jsondata = "{'uid':'" + uid + "'," + "'status':'0',"
				+ tempString + "}";

		final String udata = jsondata;

		try {
			queryDialog = new ProgressDialog(SuggestActivity.this);
			queryDialog.setMessage(SuggestActivity.this
					.getString(R.string.hint_upload_wait)); // 设置进度条的提示信息
			queryDialog.setIndeterminate(false); // 设置此进度对话框是否应显示进度
			queryDialog.setCancelable(true); // 设置是否可以扭动取消
			queryDialog.setCanceledOnTouchOutside(false); // 设置用户能否点击窗口外取消
			WindowManager.LayoutParams lp = queryDialog.getWindow().getAttributes();
			lp.alpha = 0.8f; // 玻璃透明效果
			queryDialog.getWindow().setAttributes(lp);
			// 监听取消
			queryDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					dialogMark = false;
				}
			});
			queryDialog.show();

			// The network call runs off the main thread; the success message is posted after
			// uploaddata returns, and the dialog is dismissed last.
			new Thread() {
				public void run() {
					suggestDao.uploaddata(udata);

					// 提示更新手机环境数据
					handler.sendEmptyMessage(SuggestActivity.msg_upload_successful);

					queryDialog.dismiss();
				};
			}.start();

		} catch (Exception e) {
			Toast.makeText(this, e.getLocalizedMessage(), Toast.LENGTH_SHORT)
					.show();
		}
	}

}
