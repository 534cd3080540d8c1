/*
 * Lets the user open an order's payment link, mark the order as paid or unpaid, and submit that
 * outcome with a remark. initData fills the fee and remark from fbundle and connects the buttons
 * and the switch row to one click listener. The paid flag g_payed can be flipped by the switch row
 * or by editing the remark. CommitData escapes the remark and builds a single-quoted key list
 * inside braces after uparam_base, then sends it with orderDao.commitpay on a worker thread. The
 * reply is stored in result and reaches the UI through handler message 11, which closes the screen
 * with RESULT_OK on success.
 */
package com.fenrotro.activity.bill;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenrotro.activity.BaseActivity;
import com.fenrotro.bean.Bill;
import com.fenrotro.bean.ResultDesc;
import com.fenrotro.dao.BillsListDao;
import com.fenrotro.util.KDCommon;
import com.teldavio.jyhk88.R;

public class JiyunWebShopPayActivity extends BaseActivity {

	/**
	 * Holds only the strings "0" or "1" because it is sent as is in the b_pay_cust field;
	 * changePayResult switches between exactly these two values.
	 */
	private String g_payed = "0"; // 支付结果标识：已付款为1，未付款为0
	private TextView  txt_pay_fee;
	private EditText edtpay_rem;
	/**
	 * Written by the worker thread in CommitData just before it posts message 11, and read by the
	 * handler when that message arrives.
	 */
	private ResultDesc result;
	/**
	 * CommitData uses this field on its worker thread, so it must be assigned in getData before
	 * the submit button is pressed.
	 */
	private BillsListDao orderDao = null;
	
	@Override
	protected void initData() {
		super.initData();
		//填充布局
		setContentView(R.layout.jiyun_do_webpay_shop);
		TextView btn_back = (TextView)findViewById(R.id.topLeftBtn);
		btn_back.setBackgroundResource(R.drawable.nav_back);
		btn_back.setOnClickListener(listener);
		TextView txt_top2 = (TextView)findViewById(R.id.topTitle);
		txt_top2.setText(R.string.jiyun_freight_pay);
		TextView txt_top3 = (TextView)findViewById(R.id.topRightBtn);
		txt_top3.setVisibility(View.GONE);

		//最终结算价格
		txt_pay_fee = (TextView) findViewById(R.id.txt_pay_fee);
		// The fee text is shown exactly as it was passed under g_fee, with no formatting.
		txt_pay_fee.setText(fbundle.getString("g_fee"));
		
		// This local is reused for the submit button below. Both buttons share listener, which
		// tells them apart by view id.
		Button btn_commit = (Button) findViewById(R.id.btnshoplink);
		btn_commit.setOnClickListener(listener);
		
		edtpay_rem = (EditText) findViewById(R.id.edtpay_rem);
		// The stored remark is set before the watcher is attached, so filling it in does not flip
		// the paid flag.
		edtpay_rem.setText(fbundle.getString("g_acc_rem"));
		edtpay_rem.addTextChangedListener(textWatcher);
		
		RelativeLayout layout_item_tool_right = (RelativeLayout) findViewById(R.id.layout_item_tool_right);
		layout_item_tool_right.setOnClickListener(listener);
		
		btn_commit = (Button) findViewById(R.id.btnCommit);
		btn_commit.setOnClickListener(listener);
		
		RelativeLayout layout_payinfo =  (RelativeLayout)findViewById(R.id.layout_payinfo);
		layout_payinfo.setVisibility(View.GONE);
		System.out.println("fbundle = "+fbundle.toString());
	}

	@Override
	protected void getData() {
		super.getData();
		orderDao = new BillsListDao(this);

	}

	@Override
	protected void queryData() {
	}

	@Override
	protected void CommitData() {
		// Backslashes are doubled before quotes are escaped; in the other order the backslash
		// added to each quote would be doubled too. For example, a'b becomes a\'b and a\b becomes
		// a\\b.
		String pay_rem = edtpay_rem.getText().toString().replace("\\", "\\\\").replace("'", "\\'");
		
		// The fields are in fixed order. feeno is always empty, and channelid is passed through
		// KDCommon.getStr before it is inserted.
		String infodata = "'orderid':'"+fbundle.getString("g_orderid")+
				"','feeno':'','rem':'"+pay_rem
				+"','b_pay_cust':'"+g_payed
				+"','cid':'"+fbundle.getString("g_cid")
				+"','b_score':'"+fbundle.getString("g_b_score")
				+"','channelid':'"+KDCommon.getInstance().getStr(fbundle.getString("g_channelid"))
				+"'";
		System.out.println("infodata = "+infodata);
		System.out.println(infodata);
		// Gives for example {<uparam_base>,'orderid':'…',…,'channelid':'…'}, with the shared base
		// parameters placed first.
		final String udata_order = "{" + uparam_base+","+infodata + "}";
		try { 
			queryDialog = new ProgressDialog(JiyunWebShopPayActivity.this);
			queryDialog.setMessage(getString(R.string.hint_upload_wait));
			queryDialog.setIndeterminate(false);
			// Cancelling only hides the dialog; the request keeps running, and dialogMark makes
			// the handler ignore its reply.
			queryDialog.setCancelable(true);
			queryDialog.setCanceledOnTouchOutside(false);
			Window dialogWindow = queryDialog.getWindow();
			WindowManager.LayoutParams lp = dialogWindow.getAttributes();
			lp.alpha = 0.8f;
			dialogWindow.setAttributes(lp);
			queryDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface arg0) {
					dialogMark = false;
				}

			});
			queryDialog.show();
			// The request runs off the main thread. The UI work is left to handler, which runs on
			// the thread that created it.
			new Thread() {
				@Override
				public void run() {
					result = orderDao.commitpay(udata_order);
					handler.sendEmptyMessage(11);
					queryDialog.dismiss();
				}
			}.start();
		} catch (Exception e) {
			// Only exceptions thrown while building and showing the dialog or starting the thread
			// land here; failures of the request come back through result.
			Toast.makeText(JiyunWebShopPayActivity.this, e.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
		}

	}

	private View.OnClickListener listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			int id = v.getId();
			if (id == R.id.topLeftBtn) {
				// Going back returns RESULT_CANCELED, so the caller can tell an abandoned payment
				// from a submitted one.
				setResult(Activity.RESULT_CANCELED, new Intent());
				finish();
			} else if (id == R.id.btnshoplink) {// 付款链接
				shopLinkPay();
			} else if (id == R.id.btnCommit) {// 提交
				CommitData();
			} else if (id == R.id.layout_item_tool_right) {//更改支付结果
				changePayResult();
			}
		}
	};
	
	private TextWatcher textWatcher = new TextWatcher(){

		@Override
		public void afterTextChanged(Editable arg0) {
		}

		@Override
		public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
				int arg3) {
		}

		@Override
		public void onTextChanged(CharSequence arg0, int arg1, int arg2,
				int arg3) {
			
			//未标记为已付款时，修改备注即切换支付结果
			if ("1".equals(g_payed)){
			}else{
				// Any edit while the order is unpaid sets g_payed to "1". Later edits leave it at
				// "1", because this branch only runs while the flag is "0". Typing "ab" flips the
				// flag on "a" and leaves it on "b".
				changePayResult();
			}
		}
		
	};
	/**
	 * Set to false when the progress dialog is cancelled. The next message 11 then resets it and
	 * is otherwise ignored, so a late reply neither closes the screen nor shows a toast.
	 */
	private boolean dialogMark = true;
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 11) {
				if (!dialogMark) {
					dialogMark = true;
					return;
				}
				// On success the screen closes with RESULT_OK; on failure it stays open with the
				// server's description, so the user can submit again.
				if (result.isSuccess()) {
					Toast.makeText(JiyunWebShopPayActivity.this, R.string.hint_commit_order_successful, Toast.LENGTH_SHORT).show();
					setResult(Activity.RESULT_OK, new Intent());
					finish();
				} else {
					Toast.makeText(JiyunWebShopPayActivity.this, result.getDesc(), Toast.LENGTH_SHORT).show();
				}
			}
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/** 
	 * 更改支付结果
	 * */
	private void changePayResult(){
		ImageView imgview_payresult = (ImageView) findViewById(R.id.imgview_payresult);
		TextView tv_right = (TextView) findViewById(R.id.tv_right);
		// Updates the flag, the switch image and the label together so they always agree. Any
		// value other than "1" is treated as unpaid and becomes "1".
		if ("1".equals(g_payed)){
			g_payed = "0";
			imgview_payresult.setImageResource(R.drawable.switch_off);
			tv_right.setText(R.string.c_shop_unpay);
		}else{
			g_payed = "1";
			imgview_payresult.setImageResource(R.drawable.switch_on);
			tv_right.setText(R.string.c_shop_payed);
		}
	} 
	
	/** 打开付款链接  */
	public void shopLinkPay() {
		// Any exception from parsing the link or starting the VIEW intent is caught and shown as a
		// toast. This covers a null link, where Uri.parse throws, and a device with no app to open
		// the link.
		String url = fbundle.getString("g_paylink");
		try {
			System.out.println("url:"+url);
			Uri uri = Uri.parse(url);
			Intent intent = new Intent().setAction("android.intent.action.VIEW");
			intent.setData(uri);
			startActivity(intent);
		} catch (Exception e) {
			Toast.makeText(this, "付款链接不正确，请联系客服处理", Toast.LENGTH_SHORT).show();
		}
	}
	private void initOrderInfo(Bill bill) {
		//最终结算价格
		txt_pay_fee = (TextView) findViewById(R.id.txt_pay_fee);
		// Replaces the fee shown from the bundle with the bill's final fee from getFee_last.
		txt_pay_fee.setText(bill.getFee_last());

	}
}
