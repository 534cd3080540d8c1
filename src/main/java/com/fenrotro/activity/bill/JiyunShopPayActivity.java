/*
 * Shows the payment screen for one order and submits the payment choice to the server. queryData
 * fetches the order on a background thread and hands the reply to the handler, which fills in the
 * coupon list, key/value pairs and bill figures. Picking a coupon, toggling score use or editing
 * the coupon amount recomputes the amount due in refreshFeeData. CommitData sends the remark, the
 * paid flag, the coupon id and the score flag, and the activity finishes with RESULT_OK when the
 * server accepts. The field result and the flag dialogMark are shared between each worker thread
 * and the handler.
 */
package com.fenrotro.activity.bill;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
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

import com.google.gson.Gson;
import com.fenrotro.activity.BaseActivity;
import com.fenrotro.activity.SelCouponActivity;
import com.fenrotro.bean.Bill;
import com.fenrotro.bean.Coupon;
import com.fenrotro.bean.ResultDesc;
import com.fenrotro.bean.WebKv;
import com.fenrotro.dao.BillsListDao;
import com.teldavio.jyhk88.R;

import java.util.ArrayList;
import java.util.List;

public class JiyunShopPayActivity extends BaseActivity{
	
	private TextView txt_pay_fee_total;
	private TextView txt_pay_fee_coupon;
	private TextView txt_pay_fee_couponid;
	private TextView txt_pay_fee;
	private TextView txt_fee_score_hint;
	private TextView txt_pay_fee_score;
	
	private EditText edtpay_rem;
	
	/**
	 * Flags are kept as the strings "0" and "1" because they are sent to the server as they are in
	 * CommitData; g_payed marks that the customer has already paid and g_b_score that scores are
	 * applied.
	 */
	private String g_payed="0";
	private String g_i_score="0";
	private String g_d_score="0";
	private String g_b_score="0";
	
	/**
	 * Created in getData and used from worker threads; each call's reply is stored in result for
	 * the handler to read.
	 */
	private BillsListDao orderDao=null;
	private ResultDesc result;
	private List<Coupon> coupons=null;
	private List<WebKv> kvs=null; 
	
	/**
	 * Message codes for handler; besides these, 2 means the order query finished and 11 means the
	 * commit finished.
	 */
	public static final int msg_commitwebpay_successful = 15;
	public static final int msg_commitpayed_successful = 16;
	
	/**
	 * Watches the remark field: while g_payed is not "1", any edit calls changePayResult, which
	 * switches it to "1"; once it is "1", further edits leave it alone.
	 */
	private TextWatcher textWatcher = new TextWatcher() {  
        @Override  
        public void onTextChanged(CharSequence s, int start, int before,  
                int count) {   
        	if (!"1".equals(g_payed))
            	changePayResult();
        }  
        @Override  
        public void beforeTextChanged(CharSequence s, int start, int count,  
                int after) {  
        }  
        @Override  
        public void afterTextChanged(Editable s) {  
        }  
    }; 
    
    private View.OnClickListener listener = new View.OnClickListener(){
		@Override
		public void onClick(View v) {
			int id = v.getId();
			// Not part of the else-if chain below, so the back button is checked on its own before
			// the other ids.
			if (id == R.id.topLeftBtn){
				setResult(RESULT_CANCELED, new Intent());
				finish();
			}
			if (id == R.id.txt_pay_fee_coupon){
				selectCoupon();
			}
			else if (id == R.id.btnshoplink){
				shopLinkPay();
			}
			else if (id == R.id.btnCommit){
				CommitData();
			}
			else if (id == R.id.layout_item_tool_right){
				changePayResult();
			}
			else if (id == R.id.layout_item_score_right){
				changePayScoreResult();
			}
		}
    };
    
    /**
     * The hint string has the literal word "score" replaced by i_score, e.g. a resource reading
     * "score available" with i_score "120" shows "120 available"; d_score is the money value that
     * scores can cover.
     */
    protected void setfeescore(String i_score,String d_score){
    	String h = getResources().getString(R.string.c_score_canused).replace("score", i_score);
        txt_fee_score_hint.setText(h);
        txt_pay_fee_score.setText(d_score);
    }
    
	@Override
	protected void initData() {
		super.initData();
		setContentView(R.layout.jiyun_do_pay_shop);
		
		TextView txtdo_top_left = (TextView) findViewById(R.id.topLeftBtn);
		txtdo_top_left.setBackgroundResource(R.drawable.nav_back);
		txtdo_top_left.setOnClickListener(listener);
		// The back button is hidden for the "pt_do" and "pt_dogj" pay types and shown for
		// "pt_afterbag"; any other value keeps the layout's default visibility.
		if ("pt_do".equals(fbundle.getString("g_paytype"))){
			txtdo_top_left.setVisibility(View.GONE);
		}
		else if("pt_dogj".equals(fbundle.getString("g_paytype"))){
			txtdo_top_left.setVisibility(View.GONE);
		}
		else if("pt_afterbag".equals(fbundle.getString("g_paytype"))){
			txtdo_top_left.setVisibility(View.VISIBLE);
		}
		
		TextView txtlmobile_top_title = (TextView) findViewById(R.id.topTitle);
		txtlmobile_top_title.setText(R.string.jiyun_freight_pay);
		TextView txtlmobile_top_right = (TextView) findViewById(R.id.topRightBtn);
		txtlmobile_top_right.setVisibility(View.GONE);
		
		txt_pay_fee_total = (TextView) findViewById(R.id.txt_pay_fee_total);
	    txt_pay_fee_total.setText(fbundle.getString("g_fee"));
	    txt_pay_fee_coupon = (TextView) findViewById(R.id.txt_pay_fee_coupon);
	    txt_pay_fee_coupon.setText("0");
	    // The coupon amount is only changed through selectCoupon and the coupon picker, not typed
	    // in.
	    txt_pay_fee_coupon.setOnKeyListener(null);
	    txt_pay_fee_coupon.setOnClickListener(listener);
	    txt_pay_fee_couponid = (TextView) findViewById(R.id.txt_pay_fee_couponid);
	    txt_pay_fee_couponid.setText("");
	    
	    txt_pay_fee = (TextView) findViewById(R.id.txt_pay_fee);
	    txt_pay_fee.setText(fbundle.getString("g_fee"));
	    
	    txt_fee_score_hint = (TextView) findViewById(R.id.txt_fee_score_hint);
	    txt_pay_fee_score = (TextView) findViewById(R.id.txt_pay_fee_score);
        setfeescore("0","0");
	    
	    RelativeLayout lyt_item_score_right = (RelativeLayout) findViewById(R.id.layout_item_score_right);
	    lyt_item_score_right.setOnClickListener(listener);
	    
	    Button btnshopPay = (Button) findViewById(R.id.btnshoplink);
	    btnshopPay.setOnClickListener(listener);
		
	    edtpay_rem = (EditText) findViewById(R.id.edtpay_rem);
	    // The remark is filled in before textWatcher is attached below, so this initial text does
	    // not switch the paid flag.
	    edtpay_rem.setText(fbundle.getString("g_acc_rem"));
	    Button btnCommit = (Button) findViewById(R.id.btnCommit);
	    btnCommit.setOnClickListener(listener);
	    edtpay_rem = (EditText) findViewById(R.id.edtpay_rem);
	    edtpay_rem.addTextChangedListener(textWatcher);
	    RelativeLayout lyt_item_tool_right = (RelativeLayout) findViewById(R.id.layout_item_tool_right);
	    lyt_item_tool_right.setOnClickListener(listener);
	    
	    // Attached last so the setText("0") above does not trigger refreshFeeData during setup.
	    txt_pay_fee_coupon.addTextChangedListener(watcher);
	}
	
	@Override
	protected void getData() {
		super.getData();
		orderDao = new BillsListDao(this);
	}
	
	@Override
	protected void queryData() {
		super.queryData();
		final ProgressDialog progressDialog = new ProgressDialog(this); 
		progressDialog.setMessage(getString(R.string.tle_loading));  
        progressDialog.setIndeterminate(false);  
        progressDialog.setCancelable(true);
        progressDialog.setCanceledOnTouchOutside(false);
        Window window = progressDialog.getWindow();      
        WindowManager.LayoutParams lp = window.getAttributes();      
        lp.alpha = 0.85f;      
        window.setAttributes(lp);
        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface arg0) {
				// A cancelled dialog makes handler drop the next reply, see dialogMark.
				dialogMark = false;
			}
        });
        progressDialog.show();
        String string2 = fbundle.getString("g_orderid");
    	// Keys use single quotes, so the request body is built as lenient JSON; uparam_base
    	// supplies the common fields.
    	String param  = "'order_id':"+jsonValue(string2);
    	String udata = "{" + uparam_base +","+ param +"}";
    	Thread thread = new Thread() {
			public void run() {
				result = orderDao.trackwebpay(udata);
				// Message 2 is handled on the main thread, where result is read and the views are
				// filled.
				handler.sendEmptyMessage(2);
				progressDialog.dismiss();
			}
		};
		thread.start();
	}
	

	@Override
	protected void CommitData() {
		super.CommitData();
		String acc_rem = edtpay_rem.getText().toString();
		// feeno is always sent empty; the coupon id comes from the hidden couponid view, which is
		// set by the coupon picker or by initOrderInfo.
		String param  = "'orderid':" + jsonValue(fbundle.getString("g_orderid")) + ",'feeno':'"+""+"','rem':"+ jsonValue(acc_rem) +",'b_pay_cust':"+ jsonValue(g_payed) +",'cid':"+ jsonValue(txt_pay_fee_couponid.getText().toString()) +",'b_score':"+ jsonValue(g_b_score);
		System.out.println(param);
		String udata_order = "{" + uparam_base +","+ param +"}";
		try {
			queryDialog = new ProgressDialog(this); 
			queryDialog.setMessage(getString(R.string.hint_upload_wait));  
			queryDialog.setIndeterminate(false);  
			queryDialog.setCancelable(true);
			queryDialog.setCanceledOnTouchOutside(false);
			Window window = queryDialog.getWindow();      
			WindowManager.LayoutParams lp = window.getAttributes();      
			lp.alpha = 0.8f;      
			window.setAttributes(lp);  
			queryDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface arg0) {
					dialogMark=false;
				}
			});
			queryDialog.show();
			Thread thread = new Thread() {
				public void run() {
					result = orderDao.commitpay(udata_order);
					handler.sendEmptyMessage(11);
					queryDialog.dismiss();
				}
			};
			thread.start();
		} catch (Exception e) {
			Toast.makeText(this, e.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 53 is the request code used by selectCoupon. Setting the coupon text fires watcher, so
		// the amount due is recomputed right away.
		if (requestCode == 53 && resultCode == RESULT_OK) {
			String couponfee = data.getExtras().getString("g_couponfee");
			String couponid = data.getExtras().getString("g_couponid");
			txt_pay_fee_coupon.setText(couponfee);
			txt_pay_fee_couponid.setText(couponid);
		}
	}
	
	/**
	 * Reports an external payment by pay id and trade number; the reply arrives as
	 * msg_commitpayed_successful and is handled the same way as a commit.
	 */
	protected void CommitPayed(String payid,String tradeno) {
		String param  = "'pay_id':"+jsonValue(payid)+",'out_id':"+jsonValue(tradeno);
		String udata_order = "{" + uparam_base +","+ param +"}";
		try {
			queryDialog = new ProgressDialog(this); 
			queryDialog.setMessage(getString(R.string.hint_upload_wait));  
			queryDialog.setIndeterminate(false);  
			queryDialog.setCancelable(true);
			queryDialog.setCanceledOnTouchOutside(false);
			Window window = queryDialog.getWindow();      
			WindowManager.LayoutParams lp = window.getAttributes();      
			lp.alpha = 0.8f;      
			window.setAttributes(lp);  
			queryDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface arg0) {
					dialogMark=false;
				}
			});
			queryDialog.show();
			Thread thread = new Thread() {
				public void run() {
					result = orderDao.commitpayed(udata_order);
					handler.sendEmptyMessage(msg_commitpayed_successful);
					queryDialog.dismiss();
				}
			};
			thread.start();
		} catch (Exception e) {
			Toast.makeText(this, e.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * Cleared when a progress dialog is cancelled; the next handler message then only sets it back
	 * to true and its result is ignored.
	 */
	private boolean dialogMark = true;
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 2:
				if(!dialogMark){
					dialogMark = true;
				}else{
					// On success the reply holds three things: the coupon list, the key/value
					// pairs read by getKvs, and the Bill.
					if (result.isSuccess()){
						coupons = (List<Coupon>) result.getData();
						kvs = (List<WebKv>) result.getData_two();
						Bill bill = (Bill) result.getData_three();
						initOrderInfo(bill);
					}else{
						// Empty lists on failure make selectCoupon return early and getKvs return
						// "".
						coupons = new ArrayList<Coupon>();
						kvs = new ArrayList<WebKv>();
						Toast.makeText(JiyunShopPayActivity.this, result.getDesc(),Toast.LENGTH_SHORT).show();
					}
				}
				break;
			// Only resets dialogMark; no result is shown for this code.
			case msg_commitwebpay_successful:
				if(!dialogMark){
					dialogMark = true;
				}
				break;
			case msg_commitpayed_successful:
				if(!dialogMark){
					dialogMark = true;
				}else{
					if (result.isSuccess()) {
						Toast.makeText(JiyunShopPayActivity.this, R.string.hint_commit_order_successful, Toast.LENGTH_SHORT).show();
						setResult(RESULT_OK,new Intent());
						JiyunShopPayActivity.this.finish();
					}else {
						Toast.makeText(JiyunShopPayActivity.this,result.getDesc(), Toast.LENGTH_SHORT).show();
					}
				}
				break;
			case 11:
				if(!dialogMark){
					dialogMark = true;
				}else{
					if (result.isSuccess()) {
						Toast.makeText(JiyunShopPayActivity.this, R.string.hint_commit_order_successful, Toast.LENGTH_SHORT).show();
						setResult(RESULT_OK,new Intent());
						JiyunShopPayActivity.this.finish();
					}else {
						Toast.makeText(JiyunShopPayActivity.this,result.getDesc(), Toast.LENGTH_SHORT).show();
					}
				}
				break;
			default:
				break;
			}
		};
	};

	private void changePayScoreResult() {
		ImageView imgview_score_used = (ImageView) findViewById(R.id.imgview_score_used);
		TextView txt_pay_fee_score_usedhint = (TextView) findViewById(R.id.txt_pay_fee_score_usedhint);
		
		// Toggles between "1" and "0" and updates the switch image and label, then recomputes the
		// fee because the score deduction changes.
		if ("1".equals(g_b_score)) {
			g_b_score="0";
			imgview_score_used.setImageResource(R.drawable.switch_off);
			txt_pay_fee_score_usedhint.setText(R.string.c_score_unused);
		} else {
			g_b_score = "1";
			imgview_score_used.setImageResource(R.drawable.switch_on);
			txt_pay_fee_score_usedhint.setText(R.string.c_score_used);
		}
		refreshFeeData();
	}
	
	private void changePayResult(){
		ImageView imgview_payresult = (ImageView) findViewById(R.id.imgview_payresult);
		TextView tv_right = (TextView) findViewById(R.id.tv_right);
		
		// Toggles the paid flag and its switch view; unlike the score toggle it does not change
		// the amount due.
		if ("1".equals(g_payed)) {
			g_payed="0";
			imgview_payresult.setImageResource(R.drawable.switch_off);
			tv_right.setText(R.string.c_shop_unpay);
		} else {
			g_payed = "1";
			imgview_payresult.setImageResource(R.drawable.switch_on);
			tv_right.setText(R.string.c_shop_payed);
		}
	}
	
	public void selectCoupon(){
		// Nothing opens until the order query has returned at least one coupon.
		if (coupons == null) return;
		System.out.println("coupons.size() = "+ coupons.size());
		if (coupons.size()==0) return;
		Intent intent = new Intent(this, SelCouponActivity.class);
		Bundle bundle = new Bundle();
		// The coupons are passed to the picker as a JSON string under "go_lobj"; the picker's
		// answer arrives in onActivityResult.
		bundle.putString("go_lobj", new Gson().toJson(coupons));
		intent.putExtras(bundle);
		startActivityForResult(intent, 53);
	}
	
	/**
	 * If no "pay_link" pair came back, nothing is opened.
	 */
	public void shopLinkPay(){
		// The link comes from the key/value pairs returned by the order query and is opened with
		// ACTION_VIEW in whatever app handles the URI.
		String str = getKvs("pay_link");
		System.out.println("url:"+str);
		if (TextUtils.isEmpty(str)) return;
		Uri uri = Uri.parse(str);
		Intent intent = new Intent().setAction("android.intent.action.VIEW");
		intent.setData(uri);
		startActivity(intent);
	}
	
	/**
	 * Returns a quoted, escaped JSON string, e.g. ab"c becomes "ab\"c"; a null argument turns into
	 * the text null and is sent as "null" in quotes.
	 */
	private static String jsonValue(String value) {
		return new Gson().toJson(String.valueOf(value));
	}
	
	/**
	 * Linear search that returns the value of the first pair whose key matches, or "" when kvs is
	 * null or no key matches.
	 */
	private String getKvs(String str) {
		String k = "";
		if (kvs == null) return k;
		for(WebKv s:kvs){
			if(str.equals(s.getK())){
				k=s.getV();
				break;
			}
		}
		return k;
	}
	
	private void initOrderInfo(Bill bill){
		TextView txt_pay_fee_total = (TextView) findViewById(R.id.txt_pay_fee_total);
	    txt_pay_fee_total.setText(bill.getFee_bill());
	    txt_pay_fee_coupon = (TextView) findViewById(R.id.txt_pay_fee_coupon);
	    // This setText fires watcher, which recomputes txt_pay_fee; the value from the bill set
	    // just below then replaces that result.
	    txt_pay_fee_coupon.setText(bill.getCoupon_money());
	    txt_pay_fee_couponid = (TextView) findViewById(R.id.txt_pay_fee_couponid);
	    txt_pay_fee_couponid.setText(bill.getCoupon_id());
	    
	    txt_pay_fee = (TextView) findViewById(R.id.txt_pay_fee);
	    txt_pay_fee.setText(bill.getFee_last());
	    
	    // Fills the score hint and the score amount that refreshFeeData subtracts when scores are
	    // switched on.
	    setfeescore(bill.getI_score(),bill.getD_feescore());
	}
	
	private TextWatcher watcher = new TextWatcher() {
		@Override
		public void afterTextChanged(Editable arg0) {
			// Runs after every change to the coupon amount, including changes made by
			// onActivityResult and initOrderInfo.
			refreshFeeData();
		}
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,int after) {}
		@Override
		public void onTextChanged(CharSequence s, int start, int before,int count) {}
	};
	
	private void refreshFeeData(){
		// Every field read here must hold text that Double.parseDouble accepts; otherwise it
		// throws NumberFormatException.
		Double fee_total = Double.parseDouble(txt_pay_fee_total.getText().toString());
		Double fee_coupon = Double.parseDouble(txt_pay_fee_coupon.getText().toString());
		Double fee_score = 0.0d;
		if ("1".equals(g_b_score)) {
			fee_score = Double.parseDouble(txt_pay_fee_score.getText().toString());
		}
		
		// Worked example: total 50, coupon 10, score on with 5 gives 35.0; with score off it gives
		// 40.0.
		Double fee = fee_total - fee_coupon - fee_score;
		
		// A negative result, e.g. total 8 with coupon 10, is shown as 0.0.
		if (fee.floatValue() < 0) fee = 0.0d;
		
		txt_pay_fee.setText(""+fee);
	}
}
