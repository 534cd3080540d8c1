/*
 * Lets the user pick yes or no for one setting and returns the choice to the caller as "g_value"
 * ("1" or "0") with RESULT_OK. Back returns code 0 with no data. Both radio labels come from
 * "g_value_hint"; the second is prefixed with the "not" string. The incoming "g_value" sets the
 * initial choice.
 */
package com.fenrotro.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.TextView;

import com.teldavio.jyhk88.R;

public class MgrInfoBooleanActivity extends BaseActivity {
	private TextView topLeftBtn;
	private RadioButton ra_b_accept, ra_b_unaccept;
	private Button btnok;

	private View.OnClickListener listener = new View.OnClickListener() {
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.topLeftBtn:
				setResult(0);
				finish();
				break;
			case R.id.btnok:
				Intent mIntent = new Intent();
				Bundle bundle = new Bundle();
				// Returns "0" only when the negative button is checked. Any other state returns
				// "1".
				bundle.putString("g_value", ra_b_unaccept.isChecked()?"0":"1");
				mIntent.putExtras(bundle);
				setResult(RESULT_OK, mIntent);
				finish();
				break;

			}
		}
	};

	protected void initData() {
		super.initData();
		setContentView(R.layout.mgr_info_boolean);

		topLeftBtn = (TextView) findViewById(R.id.topLeftBtn);
		topLeftBtn.setBackgroundResource(R.drawable.back_selector);
		topLeftBtn.setOnClickListener(listener);

		TextView tv = (TextView) findViewById(R.id.topTitle);
		tv.setText(fbundle.getString("g_title"));

		ra_b_accept = (RadioButton) findViewById(R.id.ra_b_accept);
		ra_b_unaccept = (RadioButton) findViewById(R.id.ra_b_unaccept);
		ra_b_accept.setText(fbundle.getString("g_value_hint"));
		ra_b_unaccept.setText(getResources().getString(
				R.string.hint_not)
				+ fbundle.getString("g_value_hint"));

		// Only the exact string "1" preselects the positive option. A null or any other value
		// preselects the negative one.
		if ("1".equals(fbundle.getString("g_value"))) {
			ra_b_accept.setChecked(true);
		} else {
			ra_b_unaccept.setChecked(true);
		}

		btnok = (Button) findViewById(R.id.btnok);
		btnok.setOnClickListener(listener);
	}
}
