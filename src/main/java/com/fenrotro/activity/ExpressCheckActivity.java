/*
 * Takes a waybill number typed in, scanned as a barcode, or chosen from the lookup history, and
 * opens the tracking list for it. Scans and history picks come back through onActivityResult,
 * which fills the input field and starts the lookup at once. submitInquery checks that the field
 * is not empty and passes the number to ExpressCheckListActivity.
 */
package com.fenrotro.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.activity.CaptureActivity;
import com.teldavio.jyhk88.R;

public class ExpressCheckActivity extends BaseActivity {

	/** 左上角按钮 */
	private TextView topLeftBtn;
	private Button bistoryBtn;
	private Button submitBtn;
	// 输入运单号
	private EditText edBillcode;
	private LinearLayout scanning;

	private View.OnClickListener listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.ibtn_smtm:// 扫描条码
				scanningBarcode();
				break;
			case R.id.btn_lsjl:/* 查询历史记录 */
				bistoryRecord();
				break;
			case R.id.btn_tjcx:// 提交查询
				submitInquery();
				break;
			case R.id.topLeftBtn:/* 返回键 */
				finish();
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.express_check);

		((TextView) findViewById(R.id.topTitle)).setText(R.string.myInquery);

		topLeftBtn = (TextView) findViewById(R.id.topLeftBtn);
		topLeftBtn.setText(R.string.back);
		topLeftBtn.setBackgroundResource(R.drawable.back_selector);

		bistoryBtn = (Button) findViewById(R.id.btn_lsjl);
		submitBtn = (Button) findViewById(R.id.btn_tjcx);
		scanning = (LinearLayout) findViewById(R.id.ibtn_smtm);

		edBillcode = (EditText) findViewById(R.id.ed_srdh);

		topLeftBtn.setOnClickListener(listener);
		scanning.setOnClickListener(listener);
		bistoryBtn.setOnClickListener(listener);
		submitBtn.setOnClickListener(listener);
	}

	/* 历史查询记录 */
	private void bistoryRecord() {
		Intent intent = new Intent(this, HistoryRecordActivity.class);
		// Request codes 0 (scanner) and 1 (history) are passed here, but onActivityResult branches
		// on the result code, not on these.
		startActivityForResult(intent, 1);
	}

	/** 扫描条码 */
	private void scanningBarcode() {
		Intent intent = new Intent(ExpressCheckActivity.this,
				CaptureActivity.class);
		startActivityForResult(intent, 0);
	}

	// 得到返回的运单号
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A RESULT_OK reply is treated as scanner output and may be cleaned or refused. A reply
		// with result code 1 is used as is. Both read the text from the "result" extra.
		switch (resultCode) {
		case RESULT_OK:
			boolean flag = true;
			String str = data.getExtras().getString("result");
			// Text made only of letters and digits is used as it is (an empty string also
			// matches). Otherwise only the part before the first ';' is kept; for example,
			// "AB12;x" becomes "AB12". Text with neither form, such as "AB-12", shows a toast and
			// clears the field.
			if (!str.matches("^[0-9a-zA-Z]*$")) {
				int index = str.indexOf(";");
				if (index > -1) {
					str = str.substring(0, index);
				} else {
					flag = false;
					Toast.makeText(this, R.string.wrong_waybill_number,
							Toast.LENGTH_SHORT).show();
				}
			}

			if (flag) {
				edBillcode.setText(str);
				// 光标移到末尾
				Editable ea = edBillcode.getText();
				// Puts the cursor after the last character so the user can keep typing from the
				// end of the filled-in number.
				Selection.setSelection((Spannable) ea, ea.length());

				// The lookup starts right away, without the user having to press submit.
				submitInquery();
			} else {
				edBillcode.setText("");
			}
			break;
		case 1:
			String result = data.getExtras().getString("result");
			edBillcode.setText(result);
			// 光标移到末尾
			Editable ea = edBillcode.getText();
			Selection.setSelection((Spannable) ea, ea.length());

			submitInquery();
			break;
		}
	}

	/** 提交查询 */
	private void submitInquery() {
		String billCode = edBillcode.getText().toString();
		if (isEmpty(billCode)) {
			Toast.makeText(this, R.string.null_billno, Toast.LENGTH_SHORT)
					.show();
			return;
		}

		Intent intent = new Intent(this, ExpressCheckListActivity.class);
		// Passed under "d_bill_no", as the list screen reads it.
		intent.putExtra("d_bill_no", billCode);
		startActivity(intent);
	}
}
