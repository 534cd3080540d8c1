/*
 * Collects goods type, insured amount and a remark for an international shipment, then submits the
 * order. initData builds a summary from the fbundle extras and hides the goods type and insurance
 * rows unless the kb_gj resource is "1". CommitData checks the input, builds a quoted key/value
 * order string and uploads it on a worker thread. The result comes back through handler as
 * msg_upload_successful. Success may lead on to JiyunShopPayActivity; a "304" failure opens
 * JiyunBagsCheckActivity, and a RESULT_OK return from there resubmits the order.
 */
package com.fenrotro.activity.bill;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.fenrotro.activity.BaseActivity;
import com.fenrotro.bean.Bag;
import com.fenrotro.bean.Bill;
import com.fenrotro.bean.ResultDesc;
import com.fenrotro.dao.BillsListDao;
import com.fenrotro.util.KDCommon;
import com.fenrotro.util.KDCommonData;
import com.teldavio.jyhk88.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class JiyunInfoSelActivity extends BaseActivity {
	/**
	 * Request codes for startActivityForResult, matched again in onActivityResult: NEXT_PAY for
	 * the payment screen, BAG_MODIFY for the bag check screen.
	 */
	private static final int NEXT_PAY = 5;
	private static final int BAG_MODIFY = 6;
	public static final int CHECK = 1;
	public static final int GUIDE = 2;

	/**
	 * Sent by the upload thread whether or not the commit succeeded; handleMessage decides by
	 * result_commit.isSuccess().
	 */
	public static final int msg_upload_successful = 11;

	private EditText edtacc_goodstype = null;
	private EditText edtacc_fee_insured = null;
	private EditText edtacc_remark = null;

	private BillsListDao billDao = null; // 上传订单

	private ResultDesc result;
	private ResultDesc result_commit;

	/**
	 * Reset to "" at the start of every CommitData and sent as the cctype field.
	 */
	private String g_acc_dbfs = "";

	private String g_acc_rem = "";// 订单备注信息

	/**
	 * Filled from the server's data_two on a "304" reply, then serialized to JSON for the bag
	 * check screen.
	 */
	private List<Bag> bags = new ArrayList<Bag>();

	private View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			int id = v.getId();
			switch (id) {
			case R.id.topLeftBtn:
				setResult(RESULT_CANCELED); // 取消修改返回前页
				finish();
				break;
			case R.id.btnCommit:
				CommitData();
				break;

			}
		}

	};
	private boolean dialogMark = true;

	/**
	 * Runs on the thread that created the activity, so the worker thread reaches Toasts,
	 * startActivityForResult and finish only through this message.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case msg_upload_successful: // 提交订单成功
				if (result_commit.isSuccess()) {
					Toast.makeText(JiyunInfoSelActivity.this,
							R.string.hint_commit_order_successful,
							Toast.LENGTH_SHORT).show();
					Bill nbill = (Bill) result_commit.getData();
					// The map's string flags decide whether a payment step follows.
					HashMap<String, String> bMap = (HashMap<String, String>) result_commit.getData_three();
					System.out.println("orderid:"
							+ (String) bMap.get("b_order_need_pay"));
					// Only the exact string "1" triggers payment; a missing key or any other value
					// takes the else branch.
					if ("1".equals(bMap.get("b_order_need_pay"))) {// 需要支付
						String g_orderid = nbill.getId();
						String paylink = bMap.get("pay_link");
						jiyunWebPay(g_orderid, paylink);
					} else {
						setResult(RESULT_OK, new Intent());
						finish();
					}
					// Runs after either branch, so the screen always reports RESULT_OK and
					// finishes once a commit succeeds.
					setResult(RESULT_OK, new Intent());
					finish();
				} else {
					Toast.makeText(JiyunInfoSelActivity.this,
							result_commit.getDesc(), Toast.LENGTH_LONG).show();
					String code = result_commit.getCode();
					// Bag Modify
					if ("304".equals(code)) {
						System.out
								.println("code******************** = " + code);
						bags.clear();
						bags.addAll((List<Bag>) result_commit.getData_two());
						doBagCheckModify(result_commit.getDesc());
					}
				}
				break;

			}
		}
	};

	@Override
	protected void initData() {
		super.initData();
		setContentView(R.layout.jiyun_do_sel_info);

		// 顶部
		TextView tvLeft = (TextView) findViewById(R.id.topLeftBtn);
		tvLeft.setBackgroundResource(R.drawable.nav_back);
		tvLeft.setOnClickListener(listener);

		TextView tvtitle = (TextView) findViewById(R.id.topTitle);
		tvtitle.setText(R.string.jiyun_addr_sel_guoji);

		// topbar上的立即支付按钮
		TextView btnpay = (TextView) findViewById(R.id.topRightBtn);
		btnpay.setVisibility(View.GONE);

		edtacc_goodstype = (EditText) findViewById(R.id.edtacc_goodstype);
		edtacc_fee_insured = (EditText) findViewById(R.id.edtacc_fee_insured);
		edtacc_remark = (EditText) findViewById(R.id.edtacc_remark);

		Button btnOK = (Button) findViewById(R.id.btnCommit);
		btnOK.setOnClickListener(listener);

		// 订单
		System.out.println("fee_d = " + fbundle.getString("g_fee"));

		// The figure shown before "KG" is read from g_weight and the one on the next line from
		// g_fee, each rounded to 2 decimals by RoundEx.
		Double fee_d = KDCommon.getInstance().getDouble(
				fbundle.getString("g_weight"));
		fee_d = KDCommon.getInstance().RoundEx(fee_d, 2);
		Double weight_d = KDCommon.getInstance().getDouble(
				fbundle.getString("g_fee"));
		weight_d = KDCommon.getInstance().RoundEx(weight_d, 2);
		// Summary layout: pieces, weight, g_dt and g_co on the first line, then the fee, then
		// recipient name and phone, then address.
		String msg = fbundle.getString("g_piece");
		msg += "件 " + fee_d + "KG," + fbundle.getString("g_dt");
		msg += "," + fbundle.getString("g_co");
		msg += "，\n" + weight_d + "，";
		msg += "\n" + fbundle.getString("g_acc_man");
		msg += "，" + fbundle.getString("g_acc_phone");
		msg += "，\n" + fbundle.getString("g_acc_addr");

		// #是否进口国
		String kb_gj = getResources().getString(R.string.kb_gj);
		// kb_gj is a string resource, so the choice is fixed at build time; anything other than
		// "1" gets a different title and hides both rows with their separator lines.
		if (!"1".equals(kb_gj)) {// 不是进口国

			tvtitle.setText(R.string.jiyun_rem_sel);

			// 商品类型
			RelativeLayout layout_goodstype = (RelativeLayout) findViewById(R.id.layout_item_goodstype);
			layout_goodstype.setVisibility(View.GONE);
			View line_sep = (View) findViewById(R.id.line_item_goodstype);
			line_sep.setVisibility(View.GONE);

			// 投保金额
			RelativeLayout layout_feeinsured = (RelativeLayout) findViewById(R.id.layout_item_feeinsured);
			layout_feeinsured.setVisibility(View.GONE);
			View feeinsured_line = (View) findViewById(R.id.line_item_feeinsured);
			feeinsured_line.setVisibility(View.GONE);
		}

		TextView tv = (TextView) findViewById(R.id.tv_billhint);
		tv.setText(msg);

	}

	@Override
	protected void getData() {
		super.getData();
		billDao = new BillsListDao(this);
	}

	@Override
	protected void queryData() {
		super.queryData();

	}

	/**
	 * 提交订单
	 */
	@Override
	protected void CommitData() {
		super.CommitData();
		String kb_gj = getResources().getString(R.string.kb_gj);// 获取进口国参数
		// (如果是进口国，则走进口国流程，否则走非进口国流程)
		g_acc_dbfs = "";
		String goodstype = edtacc_goodstype.getText().toString();//商品类型
		String feeinsured = "";//投保金额（String类型）
		feeinsured += edtacc_fee_insured.getText().toString();

		String remark = edtacc_remark.getText().toString();

		// 非进口国不强制填写商品类型
		if ("1".equals(kb_gj)) {
			if ("".equals(goodstype)) {
				Toast.makeText(JiyunInfoSelActivity.this,
						R.string.b_must_input_acc_goodstype, Toast.LENGTH_SHORT)
						.show();
				return;
			}
		}

		// An empty or non-numeric insured amount makes parseDouble throw; the exception is
		// swallowed and 0.0 is sent, so "" becomes "0.0".
		Double feeinsurfd = 0.0;
		try {
			feeinsurfd = Double.parseDouble(feeinsured);// 投保金额
		} catch (Exception e) {
		}

		// Fields are written as 'key':'value' pairs in single quotes; free-text values pass
		// through escapeValue first.
		String order = "";

		order += "'k_no':'" + fk_no + "',";
		order += "'co':'" + fbundle.getString("g_co") + "',";// 公司
		order += "'accman':'" + escapeValue(fbundle.getString("g_acc_man")) + "',";// 收件人名称
		order += "'accphone':'" + escapeValue(fbundle.getString("g_acc_phone")) + "',";// 收件人手机
		order += "'accaddr':'" + escapeValue(fbundle.getString("g_acc_addr")) + "',";// 收件人地址
		order += "'ccs':'" + fbundle.getString("g_ccs") + "',";// 收件人国家
		order += "'cctype':'" + g_acc_dbfs + "',";
		order += "'pro':'',";
		order += "'city':'" + escapeValue(fbundle.getString("g_acc_city")) + "',";// 收件人城市
		order += "'pc':'" + escapeValue(fbundle.getString("g_acc_postcode")) + "',";// 邮编
		order += "'dt':'" + fbundle.getString("g_dt") + "',";// 类型：协会
		order += "'goodstype':'" + escapeValue(goodstype) + "',";// 发货类型
		order += "'feeinsured':'" + feeinsurfd + "',";// 保险金额
		order += "'rem':'" + escapeValue(remark) + "',";// 备注
		order += "'feeno':'',";// 发票号
		order += "'cc_site_id':'" + fbundle.getString("g_site_id") + "'";// 点号

		// 上传订单
		String udata_order = "{" + uparam_base + "," + order + "}";
		try {
			queryDialog = new ProgressDialog(JiyunInfoSelActivity.this);
			queryDialog.setMessage(getString(R.string.hint_upload_wait));
			queryDialog.setIndeterminate(false);
			queryDialog.setCancelable(true);
			queryDialog.setCanceledOnTouchOutside(false);
			Window window = queryDialog.getWindow();
			WindowManager.LayoutParams lp = window.getAttributes();
			lp.alpha = 0.8f; // 0.0-1.0
			window.setAttributes(lp);
			// Cancelling only clears dialogMark; the upload thread keeps running and its result is
			// still handled.
			queryDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					dialogMark = false;
				}
			});
			queryDialog.show();
			// commitorder runs off the main thread, and its result reaches the UI only through the
			// handler message.
			new Thread() {
				@Override
				public void run() {
					result_commit = billDao.commitorder(udata_order);
					handler.sendEmptyMessage(msg_upload_successful);
					queryDialog.dismiss();
				}
			}.start();
		} catch (Exception e) {
			Toast.makeText(JiyunInfoSelActivity.this, e.getLocalizedMessage(),
					Toast.LENGTH_SHORT).show();
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A RESULT_OK from payment is passed on to this screen's caller; any other result leaves
		// this screen open.
		if (requestCode == NEXT_PAY) {
			if (resultCode == RESULT_OK) {
				setResult(RESULT_OK, new Intent());
				finish();
			}
		} else if (requestCode == BAG_MODIFY) {
			if (resultCode == RESULT_OK) {
				CommitData();
			}
		}
	}

	/**
	 * @remark 在线支付
	 * */
	private void jiyunWebPay(String g_orderid, String paylink) {
		Intent intentpay = new Intent();
		intentpay.setClass(JiyunInfoSelActivity.this,
				JiyunShopPayActivity.class);
		Bundle bdlPay = new Bundle();
		bdlPay.putString("g_fee", fbundle.getString("g_fee"));
		bdlPay.putString("g_acc_rem", g_acc_rem);
		bdlPay.putString("g_orderid", g_orderid);
		// Fixed payment type tag sent with every payment launched from here.
		bdlPay.putString("g_paytype", "pt_dogj");
		intentpay.putExtras(bdlPay);
		JiyunInfoSelActivity.this.startActivityForResult(intentpay, NEXT_PAY);
	}

	/**
	 * Backslashes are escaped first so that the backslashes added for quotes and line breaks are
	 * not doubled. For example, It's becomes It\'s. A null input becomes the text "null" through
	 * String.valueOf.
	 */
	private static String escapeValue(String s) {
		return String.valueOf(s).replace("\\", "\\\\").replace("'", "\\'")
				.replace("\"", "\\\"").replace("\n", "\\n").replace("\r", "\\r");
	}

	/********************** 打包、品名检查 ************************/

	private void doBagCheckModify(String desc) {
		Intent intent = new Intent();
		intent.setClass(JiyunInfoSelActivity.this, JiyunBagsCheckActivity.class);
		Gson modifygson = new Gson();
		Bundle bl = new Bundle();
		// The JSON goes into KDCommonData under "go_bags", and the Intent extra "go_bags" carries
		// only the marker text "KDCommonData" in its place.
		String binfo = modifygson.toJson(bags);

		KDCommonData kcd = KDCommonData.getInstance();
		kcd.AppendWebKvs("go_bags", binfo);
		bl.putString("go_bags", "KDCommonData");
		bl.putString("g_info", desc);
		// g_dt is sent as g_co and g_dt joined with no separator.
		bl.putString("g_dt", fbundle.getString("g_co") + fbundle.getString("g_dt"));
		intent.putExtras(bl);
		startActivityForResult(intent, BAG_MODIFY);
	}
}
