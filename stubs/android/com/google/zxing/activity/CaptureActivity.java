// Stand-in for the CaptureActivity of the zxing scanner module (not served by any registry):
// the camera scanner is not rebuilt; the code is typed into an EditText and returned as the
// "result" extra with RESULT_OK, as a scan would return it.
package com.google.zxing.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

public class CaptureActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		final EditText et_code = new EditText(this);
		et_code.setSingleLine(true);
		Button btn_ok = new Button(this);
		btn_ok.setText("确定");
		btn_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent data = new Intent();
				data.putExtra("result", et_code.getText().toString());
				setResult(RESULT_OK, data);
				finish();
			}
		});
		layout.addView(et_code);
		layout.addView(btn_ok);
		setContentView(layout);
	}
}
