/*
 * Menu screen for account settings: one click listener, shared by the back button and two rows,
 * closes the screen or opens the personal-info or password editor. The editors are started with
 * plain intents and return nothing to this screen.
 */
package com.fenrotro.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.teldavio.jyhk88.R;

public class AccountManageActivity extends BaseActivity {
	private TextView topLeftBtn;
	private LinearLayout modifyPersonalInfo, modifyPassword;
	/**
	 * One listener serves all three views and branches on the clicked view's id. Any other id does
	 * nothing.
	 */
	private View.OnClickListener listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			int id = v.getId();
			if (id == R.id.topLeftBtn) {
				// No result is set before finishing, so the caller sees the default result code.
				finish();
			} else if (id == R.id.modifyPersonalInfo) {
				startActivity(new Intent(AccountManageActivity.this,
						ModifyPersonalInfoActivity.class));
			} else if (id == R.id.modifyPassword) {
				startActivity(new Intent(AccountManageActivity.this,
						ModifyPasswordActivity.class));
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.account_manage);
		topLeftBtn = (TextView) this.findViewById(R.id.topLeftBtn);
		topLeftBtn.setText(R.string.back);
		topLeftBtn.setBackgroundResource(R.drawable.back_selector);
		topLeftBtn.setOnClickListener(listener);

		TextView title = (TextView) findViewById(R.id.topTitle);
		title.setText(R.string.accountManage);

		// These rows are LinearLayouts and must exist in account_manage, or the casts and calls
		// here fail.
		modifyPersonalInfo = (LinearLayout) this
				.findViewById(R.id.modifyPersonalInfo);
		modifyPersonalInfo.setOnClickListener(listener);

		modifyPassword = (LinearLayout) this.findViewById(R.id.modifyPassword);
		modifyPassword.setOnClickListener(listener);
	}
}
