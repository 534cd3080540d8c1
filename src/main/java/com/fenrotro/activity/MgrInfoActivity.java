/*
 * Shows a title and one editable text value, both taken from the launching bundle, and hands the
 * edited text back to the caller as "g_value" with RESULT_OK. Pressing back returns result code 0
 * with no data. When the bundle flag "g_b_not_empty" is "1", the OK button first runs
 * checkNotEmptyAndValid. That check shows a toast and keeps the screen open if the text fails.
 */
package com.fenrotro.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.teldavio.jyhk88.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MgrInfoActivity extends BaseActivity {
	private TextView topLeftBtn;
	private EditText edtname;
	private Button btnok;
	/**
	 * Read from "g_value_type" in initData and used only by checkNotEmptyAndValid.
	 */
	private String value_type;
	/**
	 * True only when the bundle's "g_b_not_empty" is exactly "1". A null or any other string
	 * leaves it false.
	 */
	private boolean b_not_empty;
	private Display display;

	private View.OnClickListener listener = new View.OnClickListener() {
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.topLeftBtn:
				// 0 is RESULT_CANCELED, so the caller receives no "g_value" extra on this path.
				setResult(0);
				finish();
				break;
			case R.id.btnok:
				// Without the flag, any text is returned unchecked, even an empty one.
				if (b_not_empty) {
					if (!checkNotEmptyAndValid()) {// 必填检测
						return;
					}
				}

				Intent mIntent = new Intent();
				Bundle bundle = new Bundle();
				// The text is returned as typed, untrimmed, under the same key it was read from.
				bundle.putString("g_value", edtname.getText().toString());
				mIntent.putExtras(bundle);
				setResult(RESULT_OK, mIntent);
				finish();

				break;

			}
		}
	};

	protected void initData() {
		super.initData();
		setContentView(R.layout.mgr_info);

		topLeftBtn = (TextView) findViewById(R.id.topLeftBtn);
		topLeftBtn.setBackgroundResource(R.drawable.back_selector);
		topLeftBtn.setOnClickListener(listener);

		TextView tv = (TextView) findViewById(R.id.topTitle);
		tv.setText(fbundle.getString("g_title"));

		edtname = (EditText) findViewById(R.id.edtname);
		edtname.setText(fbundle.getString("g_value"));
		// Puts the caret after the prefilled text so typing appends to it.
		edtname.setSelection(edtname.getText().length());

		btnok = (Button) findViewById(R.id.btnok);
		btnok.setOnClickListener(listener);

		value_type = fbundle.getString("g_value_type");
		b_not_empty = "1".equals(fbundle.getString("g_b_not_empty")) ? true
				: false;

		System.out.println("value_type:" + value_type);
		System.out.println("b_not_empty:" + b_not_empty);
		
	}

	/*-----------正则表达式验证邮箱合法性 start------------*/
	public boolean validemail_cust(String email) {
		String reges = "^([a-z0-9A-Z]+[-|\\.|_]?)+[a-z0-9A-Z]@([a-z0-9A-Z]+(-[a-z0-9A-Z]+)?\\.)+[a-zA-Z]{2,}$";
		Pattern pattern = Pattern.compile(reges);
		Matcher matcher = pattern.matcher(email);
		return matcher.matches();
	}

	/*-----------正则表达式验证邮箱合法性 end------------*/

	/**
	 * @return 验证必填项目
	 */
	private boolean checkNotEmptyAndValid() {
		
		// Trimmed only for checking, so "   " counts as empty.
		String value = edtname.getText().toString().trim();

		boolean bool_valid = true;
		bool_valid = !"".equals(value);
		if (!bool_valid) {
			// The toast message is the screen title followed by the "cannot be empty" string.
			Toast.makeText(
					MgrInfoActivity.this,
					fbundle.getString("g_title")
							+ getResources().getString(
									R.string.hint_cannot_be_empty),
					Toast.LENGTH_SHORT).show();
			return bool_valid;
		}
		// 去空格后判断
		bool_valid = "email".equals(value_type) && value.indexOf("@") > 0 && validemail_cust(value);

		// A failed format check shows the title followed by the format-error string. The caller
		// gets nothing back and the screen stays open.
		if (!bool_valid) {
			Toast.makeText(
					MgrInfoActivity.this,
					fbundle.getString("g_title")
							+ getResources().getString(
									R.string.hint_input_format_error),
					Toast.LENGTH_SHORT).show();
		}

		return bool_valid;
	}
}
