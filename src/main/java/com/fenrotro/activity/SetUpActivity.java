package com.fenrotro.activity;

import android.view.View;
import android.widget.TextView;

import com.teldavio.jyhk88.R;

/**
 * Settings screen opened from the top-right button; for now only the title bar with back.
 */
public class SetUpActivity extends BaseActivity {

	@Override
	protected void initData() {
		super.initData();
		// The layout is set inside initData, so the views looked up below exist only after this
		// call.
		setContentView(R.layout.theme_top);

		TextView topLeftBtn = (TextView) findViewById(R.id.topLeftBtn);
		topLeftBtn.setBackgroundResource(R.drawable.back_selector);
		topLeftBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});

		TextView topTitle = (TextView) findViewById(R.id.topTitle);
		topTitle.setText(R.string.setUp);

		// This screen has no right-hand action, so the button is hidden.
		findViewById(R.id.topRightBtn).setVisibility(View.GONE);
	}
}
