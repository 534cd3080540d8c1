/*
 * Shows one order's detail. queryData sends the order id from the launching bundle, along with the
 * base parameters, to BillsListDao on a worker thread. The handler then fills the header through
 * showBillInfo and the bag list through a new adapter on the main thread. The result field passes
 * the reply between the two threads, and dialogMark lets a cancelled loading dialog drop its
 * reply. showBillInfo uses the paid flags and the fee to decide whether the pay area is offered. A
 * successful return from payment reloads the order and makes the back button report RESULT_OK to
 * the caller.
 */
package com.fenrotro.activity.bill;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.fenrotro.activity.BaseActivity;
import com.fenrotro.adapter.TrackBillDtlAdapter;
import com.fenrotro.bean.Bag;
import com.fenrotro.bean.Bill;
import com.fenrotro.bean.ResultDesc;
import com.fenrotro.dao.BillsListDao;
import com.teldavio.jyhk88.R;

import com.fenrotro.widget.CircleImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class BillDtlActivity extends BaseActivity {
	private static final int FRM_PAY = 5;
	private PullToRefreshListView lv_pull2refresh;
	/**
	 * This field is static, so every instance shares it. getData sets it, and it must be set
	 * before queryData runs.
	 */
	private static BillsListDao resultDao;
	/**
	 * The worker thread in queryData writes this field, and the handler reads it after message 2
	 * arrives.
	 */
	private ResultDesc result;
	private TrackBillDtlAdapter itemAdapter = null;     
	private List<Bag> bags = null;   
    private Bill fbill = null;
    private HashMap<String, String> lkvs = null;
    /**
     * This becomes true only after a successful payment return. The back button then reports
     * RESULT_OK instead of RESULT_CANCELED, so the caller can reload.
     */
    private boolean result_datachange = false;
    /**
     * showBillInfo sets this field. It is true only for an order that is neither paid nor
     * customer-confirmed and has a fee above zero. The pay area click does nothing while it is
     * false.
     */
    private boolean b_show_pay=false;
	private View.OnClickListener listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.topLeftBtn:
				if (result_datachange) {
					setResult(RESULT_OK);// 数据有改变，跳转返回
				} else {
					System.out.println("result_datachange2:"+result_datachange);
					setResult(RESULT_CANCELED);// 未改变,跳转返回
				}
				finish();
				break;
			case R.id.layout_right:
				if(b_show_pay){
					webShopPay();
				}
			default:
				break;
			}
		}
	};

	@Override
	protected void initData() {
		super.initData();
		setContentView(R.layout.bags_orderdtl);
		
		TextView topLeftBtn = (TextView) findViewById(R.id.topLeftBtn);
		topLeftBtn.setBackgroundResource(R.drawable.nav_back);
		topLeftBtn.setOnClickListener(listener);

		TextView txttitle = (TextView) findViewById(R.id.topTitle);
		txttitle.setText(R.string.tab_bagsdo_dtl);
		
		TextView topRightBtn = (TextView) findViewById(R.id.topRightBtn);
		topRightBtn.setVisibility(View.GONE);
		
		lv_pull2refresh = (PullToRefreshListView) this.findViewById(R.id.lv_pull2refresh);
		initpull2fresh();
	}
	
	@Override
	protected void getData() {
		super.getData();
		resultDao = new BillsListDao(BillDtlActivity.this);
	}

	/**
	 * Cancelling the loading dialog clears this flag. The handler then drops the next reply and
	 * sets the flag back, so each cancel skips exactly one reply.
	 */
	private boolean dialogMark = true;
	@Override
	protected void queryData() {
		super.queryData();
		final ProgressDialog progressDialog = new ProgressDialog(this);
		progressDialog.setMessage(getString(R.string.tle_loading));
		progressDialog.setIndeterminate(false);
		progressDialog.setCancelable(true);
		progressDialog.setCanceledOnTouchOutside(false);// 点击外部不能关闭

		Window win = progressDialog.getWindow();
		WindowManager.LayoutParams lp = win.getAttributes();
		lp.alpha = 0.85f; // 设置透明度
		win.setAttributes(lp);
		progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				dialogMark = false;
			}
		});
		
		progressDialog.show();
		
		// The request text is built by hand. For example, g_orderid 123 gives {<base
		// params>,'order_id':'123'}.
		String order_id = "'order_id':'" + fbundle.getString("g_orderid") + "'";
		final String udata_info = "{"+uparam_base + "," + order_id + "}";
		
		new Thread() {
			@Override
			public void run() {
				// The network call runs off the main thread. The handler, not this thread, touches
				// the views.
				result = resultDao.trackOrderDtl(udata_info);
				handler.sendEmptyMessage(2);
				progressDialog.dismiss();
			}
		}.start();
	}

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 2) {
				if (!dialogMark) {
					dialogMark = true;
					return;
				}
				// On failure the bill and bags are reset and the pay flag is cleared. The header
				// views keep whatever the last successful load put there.
				if (result.isSuccess()) {
					fbill = (Bill) result.getData();
					bags = (List<Bag>)result.getData_two();
					lkvs = (HashMap<String, String>)result.getData_three();
					showBillInfo();// 显示订单
				} else {
					fbill = null;
					b_show_pay = false;
					bags = new ArrayList<Bag>();
					Toast.makeText(BillDtlActivity.this,
							result.getDesc(), Toast.LENGTH_SHORT).show();
				}
				
				HashMap<String,String> lkvs = (HashMap<String, String>)result.getData_three();
				// In both branches the flag comes from the third data value and is parsed as an
				// int for the adapter.
				Integer b_jiyun_site_more = Integer.parseInt(lkvs.get("b_jiyun_site_more"));
				// The adapter keeps the bag list it was built with, so it is built on every load,
				// over the bags field as this load left it.
				itemAdapter = new TrackBillDtlAdapter(BillDtlActivity.this, bags,
						R.layout.layout_list_item_orderdtl,b_jiyun_site_more);
				lv_pull2refresh.setAdapter(itemAdapter);
			}
		};
	};
	
	/**
	 * The task only waits 100 ms and then ends the pull animation. The pull-down handler starts
	 * the real reload separately through queryData, so pulling up fetches nothing.
	 */
	private class GetDataTask extends AsyncTask<Void, Void, String> {
		@Override
		protected String doInBackground(Void... params) {
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
			}
			return "";
		}

		@Override
		protected void onPostExecute(String result) {
			lv_pull2refresh.onRefreshComplete();
		}
	}

	private void initpull2fresh() {
		// BOTH enables the pull-down and the pull-up gestures, which is why initIndicator sets
		// labels for each end.
		lv_pull2refresh.setMode(PullToRefreshBase.Mode.BOTH);
		initIndicator();

		// 设置下拉刷新和上拉加载事件监听器
		lv_pull2refresh.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				String label = DateUtils.formatDateTime(
						getApplicationContext(), System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME
								| DateUtils.FORMAT_SHOW_DATE
								| DateUtils.FORMAT_ABBREV_ALL);
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				queryData();
				new GetDataTask().execute();
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				new GetDataTask().execute();
			}
		});

		// 列表底部添加页脚
		ListView actualListView = lv_pull2refresh.getRefreshableView();
		LayoutInflater mInflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View tv = mInflater.inflate(R.layout.express_result_footer,null);
		// The footer is added as not selectable, so taps on it are not treated as item clicks.
		actualListView.addFooterView(tv,null,false);
	}

	private void initIndicator() {
		ILoadingLayout startLabels = lv_pull2refresh
				.getLoadingLayoutProxy(true, false);

		if(startLabels==null) {
			System.out.println("error");
		}

		// 下来刷新提示语
		startLabels.setPullLabel(getString(R.string.pull_down_to_load));
		// 正在刷新提示语
		startLabels.setRefreshingLabel(getString(R.string.loading));
		// 释放提示语
		startLabels.setReleaseLabel(getString(R.string.release_to_load));

		// 上拉加载提示语
		ILoadingLayout endLabels = lv_pull2refresh.getLoadingLayoutProxy(false,true);
		endLabels.setPullLabel(getString(R.string.pull_up_to_load));// 上拉刷新提示语
		endLabels.setRefreshingLabel(getString(R.string.loading));// 正在刷新提示语
		endLabels.setReleaseLabel(getString(R.string.release_to_load));// 释放提示语
	}
	
    /**
     * Turns the loaded bill into the header texts and decides whether payment is offered. For
     * example, weight_bill 2 and fee_bill 15 with both paid flags at 0 give the weight text 2.0KG
     * and the unpaid status with fee 15.0, and they set b_show_pay. With fee 0, the fee shows as
     * ?, the packing status is used, and no pay button appears.
     */
    private void showBillInfo(){
    	if(fbill == null) {
			return;
		}
    	
    	String status,rec_at,addname,addphone,address,co_name,piece,weight,fee,rem,bill_status;
    	rec_at = fbill.getRec_at(); //申请时间
    	bill_status = fbill.getBill_status();//订单状态
    	addname = fbill.getAccept_man();//提货人
    	addphone = fbill.getAccept_man_phone();
    	address = fbill.getAccept_man_address();
    	co_name  =fbill.getCo_name();//快递公司名
    	// Joining with an empty string turns a null value into the text "null". The later checks
    	// therefore test for "null" as well as "".
    	piece  =""+ fbill.getPiece();//
    	weight  = ""+ fbill.getWeight_bill();//
    	fee  = ""+ fbill.getFee_bill();//
    	
    	String b_pay = fbill.getB_pay(); //是否已支付
    	String b_pay_cust = fbill.getB_pay_cust(); //客户确认并跳过支付
    	
    	rem = fbill.getBill_rem(); 
    	// Two fixed words are removed from the company name before it is shown.
    	co_name = co_name.replaceAll("快递", "");
    	co_name = co_name.replaceAll("速递", "");
    	if(!"".equals(piece)){
    		piece += "件";
    	}
    	// Empty or "null" text becomes 0, so the parses below get a number in these two cases.
    	if("".equals(weight) || "null".equals(weight)){weight = "0";}
    	if("".equals(fee) || "null".equals(fee)){fee = "0";}
    	
    	Double d_weight = Double.parseDouble(weight);
    	// A weight of zero or below shows as ?KG. A positive weight keeps Double's text form, so 2
    	// becomes 2.0KG.
    	if(d_weight.floatValue() > 0){
    		weight = d_weight + "KG";
    	}else{
    		weight = "?KG";
    	}
    	
    	
    	Double d_fee = Double.parseDouble(fee);
    	if(d_fee.floatValue() > 0){
    		fee = "费用:"+d_fee+"元";
    	}else{
    		fee = "费用: ? 元";
    	}

    	if(rem==null){rem="";};
    	// A missing pay flag counts as 0, which means not paid.
    	if(b_pay==null){b_pay="0";};
    	if(b_pay_cust==null){b_pay_cust="0";};
    	
		b_show_pay = false;
		
		String time = rec_at + " "+ piece + weight + rem;
		
		// The paid flag is checked before customer confirmation. Only when neither is 1 does the
		// fee choose between the packing status (fee 0) and the unpaid status with the pay button
		// (fee above 0).
		if("1".equals(b_pay)){
			status = fee + " 【已完成】";
		}else if("1".equals(b_pay_cust)){
			status = fee + " 【待付款确认】";
			bill_status = "待付款确认";
		}else{
			if(d_fee.floatValue()==0){
				bill_status = "已申请";
				status = fee + " 【正在打包】";
			}else{
				bill_status = "未付款";
				status = fee + " 【未付款】";
				b_show_pay = true;
			}
		}
    	String rtime = rec_at + " ";
    	String state = "";
    	// The sent status is shown with the completed label; every other status keeps its own
    	// text.
    	if(bill_status.equals("已发件")){
    		state = "已完成 " +  rtime;
    	}else{
    		state = bill_status + " " +rtime;
    	}
    	
		//包裹信息
		TextView tv_name = (TextView) this.findViewById(R.id.tv_name);
		tv_name.setText(co_name+" "+piece+" "+weight);
		
		//提货人信息
		TextView tv_bc = (TextView) this.findViewById(R.id.tv_bc);
		tv_bc.setText(addname + " " +addphone);
		
		//提货地址信息
		TextView tv_gt = (TextView) this.findViewById(R.id.tv_gt);
		tv_gt.setText(address+"\r\n"+time);
		CircleImageView img_coname = (CircleImageView) this.findViewById(R.id.img_coname);
        String iconco = fbill.getImgname();//快递公司logo
        if(iconco==null)iconco="";
        iconco = iconco.replace(".png", "");
    	// The bill's logo name, with .png removed, is looked up as a drawable. getIdentifier
    	// returns 0 when no drawable matches, and the image is then left unchanged.
    	int resId = getResources().getIdentifier(iconco, "drawable", getPackageName());
    	if(resId>0){
    		img_coname.setImageResource(resId);
    	}
		TextView tv_status = (TextView) this.findViewById(R.id.tv_status);
		tv_status.setText(status);
		
		RelativeLayout right_layout = (RelativeLayout)this.findViewById(R.id.layout_right);
		TextView txtview = (TextView) this.findViewById(R.id.tv_right);
		if(b_show_pay){
			right_layout.setVisibility(View.VISIBLE);
			right_layout.setOnClickListener(listener);
			txtview.setText(R.string.b_pay);//支付
			txtview.setTextColor(getResources().getColor(R.color.font_color_main));
		}else{
			// The pay area is hidden when no payment is needed, and shown again by a refresh that
			// needs payment.
			right_layout.setVisibility(View.GONE);
		}
    }
	
	//付款
	private void webShopPay(){
		// Passes the fee, the remark, the id and the after-bag pay type. The outcome comes back to
		// onActivityResult under FRM_PAY.
		Intent item = new Intent(this, JiyunShopPayActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("g_fee", fbill.getFee_bill());
		bundle.putString("g_acc_rem", fbill.getRem());
		bundle.putString("g_orderid", fbill.getId());
		bundle.putString("g_paytype", "pt_afterbag");
		item.putExtras(bundle);
		startActivityForResult(item, FRM_PAY);
	}
	
	//付款
	private void webPay(){
		// This passes the same extras as webShopPay but opens the web pay screen instead.
		Intent item = new Intent(this, JiyunWebPayActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("g_fee", fbill.getFee_bill());
		bundle.putString("g_acc_rem", fbill.getRem());
		bundle.putString("g_orderid", fbill.getId());
		bundle.putString("g_paytype", "pt_afterbag");
		item.putExtras(bundle);
		startActivityForResult(item, FRM_PAY);
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a successful payment return reloads the order. After that, result_datachange stays
		// true for the rest of this screen's life.
		if (requestCode == FRM_PAY && resultCode == RESULT_OK) { // 支付成功后刷新
			result_datachange = true;
			queryData();
		}
	}
	@Override
	protected void CommitData() {
		super.CommitData();
	}
}
