/*
 * The "My" tab page: four of its rows each open one screen, covering account management, sender
 * addresses, recipient addresses and drafts. The header shows the customer's name and phone,
 * reloaded on every resume and replaced by grey prompts when either is empty.
 */
package com.fenrotro.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenrotro.bean.CustomerInfo;
import com.teldavio.jyhk88.R;

/** “我的”页面 */
public class MyAPPActivity extends TabBaseActivity {

	private RelativeLayout accountManage;
	private LinearLayout senderAddress;
	private LinearLayout receipientAddress;
	private LinearLayout senderDraft;
	private LinearLayout verifyPhone;
	private TextView userName;
	private TextView userTel;

	/**
	 * Clicks are dispatched by view id, and each case starts one screen; any id without a case
	 * does nothing.
	 */
	private View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.accountManageLayout:
				startActivity(new Intent(MyAPPActivity.this, AccountManageActivity.class));
				break;
			case R.id.senderAddress:
				startActivity(new Intent(MyAPPActivity.this, SenderListActivity.class));
				break;
			case R.id.receipientAddress:
				startActivity(new Intent(MyAPPActivity.this, ReceiverListActivity.class));
				break;
			case R.id.senderDraft:
				startActivity(new Intent(MyAPPActivity.this, SenderDraftsActivity.class));
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_app);

		// 设置标题
		TextView title = (TextView) findViewById(R.id.topTitle);
		title.setText(R.string.tv_myApp);
		// 账号管理初始化
		accountManage = (RelativeLayout) findViewById(R.id.accountManageLayout);
		accountManage.setOnClickListener(listener);
		// 寄件地址管理初始化
		senderAddress = (LinearLayout) findViewById(R.id.senderAddress);
		senderAddress.setOnClickListener(listener);
		// 收件地址管理初始化
		receipientAddress = (LinearLayout) findViewById(R.id.receipientAddress);
		receipientAddress.setOnClickListener(listener);
		// 取件草稿箱初始化
		senderDraft = (LinearLayout) findViewById(R.id.senderDraft);
		senderDraft.setOnClickListener(listener);
		// 校验手机初始化
		verifyPhone = (LinearLayout) findViewById(R.id.verifyPhone);
		verifyPhone.setOnClickListener(listener);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 显示用户姓名和电话
		CustomerInfo customerInfo = getCustomerInfo();
		String custName = customerInfo.getCustName();
		String telephone = customerInfo.getTelephone();
		userName = (TextView) findViewById(R.id.userName);
		// An empty name shows the grey prompt #CCCCCC and a set name is shown in black; the phone
		// below follows the same rule.
		if (isEmpty(custName)) {
			userName.setText(R.string.clickEditInfo);
			userName.setTextColor(Color.parseColor("#CCCCCC"));
		} else {
			userName.setText(custName);
			userName.setTextColor(Color.parseColor("#000000"));
		}
		userTel = (TextView) findViewById(R.id.userTel);
		if (isEmpty(telephone)) {
			userTel.setText(R.string.clickEditPhone);
			userTel.setTextColor(Color.parseColor("#CCCCCC"));
		} else {
			userTel.setText(telephone);
			userTel.setTextColor(Color.parseColor("#000000"));
		}
	}
}
