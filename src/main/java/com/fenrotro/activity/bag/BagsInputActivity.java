/*
 * Lets the user enter or edit one bag record: a bill number, a previous-station name picked from a
 * chooser, and a goods type. queryData loads the station list on a worker thread and posts
 * GET_DATA, and savedata posts UPDATA_DATA after saving. Both threads write the shared result
 * field, and handler reads it on the main thread. The g_op bundle value decides the mode: "edit"
 * and "modifygt" prefill and lock the bill number and close the screen after a save. Otherwise the
 * screen stays open, collects each saved bill number in lbags, and clears the inputs for the next
 * entry. A cancelled progress dialog makes handler drop the next reply.
 */
package com.fenrotro.activity.bag;

import android.app.ProgressDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.fenrotro.activity.BaseActivity;
import com.fenrotro.activity.SelTrafficCoActivity;
import com.fenrotro.bean.PreSite;
import com.fenrotro.bean.ResultDesc;
import com.fenrotro.dao.BagsListDao;
import com.teldavio.jyhk88.R;

import java.util.ArrayList;
import java.util.List;

public class BagsInputActivity extends BaseActivity {
	
	/**
	 * msg_save_successful:保存成功
	 */
	public static final int msg_save_successful = 0;
	/**
	 *msg_upload_successful
	 */
	public static final int msg_upload_successful = 1;
	/**
	 * 快递员热线电话
	 */
	public static final String SERVICE_HOTLINE = "0000-00000001";
	/**
	 * 销售部热线电话
	 */
	public static final String SALES_HOTLINE = "0000-00000002";
	/**
	 * 异步调用数据
	 */
	public static final int GET_DATA = 1;
	/**
	 * 异步提交数据
	 */
	public static final int UPDATA_DATA = 2;
	/**
	 * 异步调用提交后的数据
	 */
	public static final int UPDATAGET_DATA = 3;


	private TextView topTitle;// 主标题
	/**
	 * Bill number, previous-station name and goods type inputs; all three must be non-empty before
	 * savedata sends anything.
	 */
	private EditText edtbill_no,edtpre_next_site_name,edtgoods_type;
	private BagsListDao bagdao = null;
	/**
	 * Written by the worker threads in queryData and savedata and read by handler once their
	 * message arrives, so a thread must assign it before sending its message.
	 */
	private ResultDesc result;// 返回数据
	private ResultDesc resultDesc;
	/**
	 * Filled from the GET_DATA reply and passed as JSON to the station chooser; it stays empty
	 * until that reply succeeds.
	 */
	private List<PreSite> lpresite = new ArrayList<PreSite>();
	/**
	 * Bill numbers saved while this screen is open, kept without duplicates; its size appears in
	 * the title and decides the result sent back on the back button.
	 */
	private List<String> lbags = new ArrayList<String>();
	private ImageView img_pre_next_site_name;//上一站站点
	
	@Override
	protected void initData() {
		super.initData();
		setContentView(R.layout.bagsinput);
		
		TextView leftBtn = ((TextView) findViewById(R.id.topLeftBtn));
		leftBtn.setBackgroundResource(R.drawable.nav_back);
		leftBtn.setOnClickListener(listener);

		topTitle = (TextView) findViewById(R.id.topTitle);
		edtbill_no = (EditText) findViewById(R.id.edtbill_no);
		edtpre_next_site_name = (EditText) findViewById(R.id.edtpre_next_site_name);
		edtgoods_type = (EditText) findViewById(R.id.edtgoods_type);
		Button load = (Button) findViewById(R.id.btnCommit);
		load.setOnClickListener(listener);
		
		//上一站站点选择Listener
		img_pre_next_site_name = (ImageView) findViewById(R.id.img_pre_next_site_name);
		img_pre_next_site_name.setOnClickListener(listener);
		
		edtbill_no.setFocusable(true);
		edtbill_no.setFocusableInTouchMode(true);
		edtbill_no.requestFocus();
		edtbill_no.requestFocusFromTouch();
		// Removing the key listener blocks typing, so this field changes only through the chooser
		// opened by a click or by the icon.
		edtpre_next_site_name.setKeyListener(null);
		edtpre_next_site_name.setOnClickListener(listener);
		
		refreshTopTitle();
		
		// In edit modes the fields are prefilled from the launching bundle and the bill number
		// becomes read-only. A tap on it then copies it to the clipboard instead of editing it.
		if("edit".equals(this.fbundle.getString("g_op")) || "modifygt".equals(this.fbundle.getString("g_op"))){
			edtbill_no.setText(this.fbundle.getString("g_cc"));
			edtpre_next_site_name.setText(this.fbundle.getString("g_coname"));
			edtgoods_type.setText(this.fbundle.getString("g_goodstype"));
			edtbill_no.setKeyListener(null);
			edtbill_no.setTextColor(getResources().getColor(R.color.btn_bc));
			edtbill_no.setOnClickListener(listener);
			// For a record with this exact status, the previous station is also frozen: there is
			// no click handler and no chooser icon, so only the goods type stays editable.
			if("已到件".equals(this.fbundle.getString("g_ccstatus"))){
				edtpre_next_site_name.setKeyListener(null);
				edtpre_next_site_name.setOnClickListener(null);
				img_pre_next_site_name.setVisibility(View.GONE);
				edtpre_next_site_name.setTextColor(getResources().getColor(R.color.btn_bc));
			}
			load.setText(getResources().getString(R.string.upload_commit_back));
			// Replaces the default title set by refreshTopTitle, so edit modes show no saved-bag
			// count; modifygt then overrides it with a fixed prompt.
			String top_title = getResources().getString(
					R.string.tab_bagslist).replaceAll("pers",
					fapp_name_short);
			if("modifygt".equals(this.fbundle.getString("g_op")))
				top_title = "請修改物品類型";
			topTitle.setText(top_title);
		}
	}

	@Override
	protected void getData() {
		super.getData();
		bagdao = new BagsListDao(this);

	}

	/**
	 * refreshTopTitle:刷新顶部TopTitle显示值
	 * 
	 * @return void
	 */
	private void refreshTopTitle() {
		// replaceAll treats "pers" as a regex and swaps every match for the short app name.
		String top_title = getResources().getString(
				R.string.tab_bagslist).replaceAll("pers",
				fapp_name_short);
		topTitle.setText(top_title);
		// The second setText replaces the first; with two saved bags the title ends in "(2)".
		topTitle.setText(top_title + "(" + lbags.size() + ")");
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 53 is the request code used by selectpre_next_site_name and -1 is RESULT_OK, so only a
		// confirmed choice fills the field from the "g_name" extra.
		if (requestCode == 53 && resultCode == -1) {
			Bundle bundle = data.getExtras();
			String g_name = bundle.getString("g_name");
			edtpre_next_site_name.setText(g_name);
			edtgoods_type.setFocusable(true);
		}
	}
	
	/**
	 * Opens the station chooser with the cached station list serialized under "go_lobj"; the
	 * choice comes back through onActivityResult.
	 */
	private void selectpre_next_site_name(){
		Intent intent = new Intent(BagsInputActivity.this,
				SelTrafficCoActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("go_lobj", new Gson().toJson(lpresite));
		intent.putExtras(bundle);
		BagsInputActivity.this.startActivityForResult(
				intent, 53);
	}

	/**
	 * queryData:获取上一站站点列表
	 * 
	 * @return void
	 */
	protected void queryData() {
		super.queryData();

		final ProgressDialog progressDialog = new ProgressDialog(this);
		progressDialog.setMessage(getString(R.string.tle_loading));
		progressDialog.setIndeterminate(false);
		progressDialog.setCancelable(true);
		progressDialog.setCanceledOnTouchOutside(false);
		WindowManager.LayoutParams lp = progressDialog.getWindow()
				.getAttributes();
		lp.alpha = 0.85f;
		progressDialog.getWindow().setAttributes(lp);
		progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				dialogMark = false;
			}
		});
		progressDialog.show();

		// The request body is only the shared base parameters wrapped in braces.
		String udata_get = "{" + uparam_base + "}";
		new Thread() {
			public void run() {
				// The call blocks on this worker thread, and result is assigned before the message
				// is posted so handler sees the new value.
				result = bagdao.trackPreSites(udata_get);
				handler.sendEmptyMessage(GET_DATA);
				progressDialog.dismiss();
			}
		}.start();

	}
	
	/**
	 * 点击事件监听
	 */
	private View.OnClickListener listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.topLeftBtn:
				// 返回
				if(lbags.size()>0)
					setResult(RESULT_OK);
				else
				    setResult(RESULT_CANCELED);
				finish();
				break;
			case R.id.btnCommit:
				savedata();
				break;
			case R.id.edtpre_next_site_name:
			case R.id.img_pre_next_site_name:
				selectpre_next_site_name();
				break;
			case R.id.edtbill_no:
				// Only reachable in edit modes, where initData attaches this listener to the
				// read-only bill number field.
				String clipText = edtbill_no.getText().toString();  
				ClipboardManager cmb = (ClipboardManager) BagsInputActivity.this.getSystemService(Context.CLIPBOARD_SERVICE);   
				cmb.setText(clipText);
			    Toast.makeText(BagsInputActivity.this, R.string.hint_copyinfo_successful, Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};

	private boolean dialogMark = true;
	private boolean dialogMark1 = true;
	
	// 处理后台线程返回的结果
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case GET_DATA:
				// dialogMark is false only after the user cancels the progress dialog. The reply
				// is then ignored and the flag is reset so the next reply is handled.
				if (!dialogMark) {
					dialogMark = true;
					return;
				}
				if (result.isSuccess()) {
					lpresite.clear();
					// On success the cached stations are replaced, not appended, so repeated loads
					// do not pile up duplicates.
					lpresite.addAll((List<PreSite>) result.getData());
				} else {
					Toast.makeText(BagsInputActivity.this, result.getDesc(),
							Toast.LENGTH_SHORT).show();
				}
				break;
			case UPDATA_DATA:
				if (!dialogMark) {
					dialogMark = true;
					return;
				}
				if (result.isSuccess()) {
					// Edit mode only reports success, and the caller reloads its list on
					// RESULT_OK.
					if ("edit".equals(BagsInputActivity.this.fbundle.getString("g_op"))) {
						setResult(RESULT_OK);
						finish();
						break;
					}else if("modifygt".equals(BagsInputActivity.this.fbundle.getString("g_op"))){
						// modifygt returns the bill number it changed under "g_cc" so the caller
						// can tell which record was updated.
						Intent intent = new Intent();
						Bundle bundle = new Bundle();
						bundle.putString("g_cc", BagsInputActivity.this.fbundle.getString("g_cc"));
						intent.putExtras(bundle);
						setResult(RESULT_OK,intent);
						finish();
						break;
					}
					// Add mode records the bill number once: saving "A1" twice leaves one "A1" in
					// lbags and the count unchanged.
					String billno = edtbill_no.getText().toString();
					int indexbill = lbags.indexOf(billno);
					if(indexbill==-1)
						lbags.add(billno);
					// Clearing the bill number and goods type while keeping the station lets
					// several bags from the same station be entered in a row.
					edtbill_no.setText("");
					edtgoods_type.setText("");
					refreshTopTitle();
					Toast.makeText(BagsInputActivity.this, R.string.hint_save_successful,
							Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(BagsInputActivity.this, result.getDesc(),
							Toast.LENGTH_SHORT).show();
				}
				break;
			}
		}
	};
	
	/**
	 * Checks the bill number, the station and the goods type in that order; the first empty one
	 * shows its own prompt and stops the save.
	 */
	private void savedata(){
		String bill_no = edtbill_no.getText().toString();
		String bill_pre_next_site_name = edtpre_next_site_name.getText()
				.toString();
		String bill_goods_type = edtgoods_type.getText().toString();

		if ("".equals(bill_no)) {
			Toast.makeText(BagsInputActivity.this, R.string.bag_cc_input,
					Toast.LENGTH_SHORT).show();
			return;
		}
		if ("".equals(bill_pre_next_site_name)) {
			Toast.makeText(BagsInputActivity.this, R.string.bag_co_input,
					Toast.LENGTH_SHORT).show();
			return;
		}		
		if ("".equals(bill_goods_type)) {
			Toast.makeText(BagsInputActivity.this, R.string.bag_goodstype_input,
					Toast.LENGTH_SHORT).show();
			return;
		}
		
		final ProgressDialog progressDialog = new ProgressDialog(this);
		progressDialog.setMessage(getString(R.string.tle_loading));
		progressDialog.setIndeterminate(false);
		progressDialog.setCancelable(true);
		progressDialog.setCanceledOnTouchOutside(false);

		WindowManager.LayoutParams lp = progressDialog.getWindow()
				.getAttributes();
		lp.alpha = 0.85f;
		progressDialog.getWindow().setAttributes(lp);
		progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				dialogMark = false;
			}
		});
		progressDialog.show();

		// The body is built as single-quoted text. For bill "A1", station "X" and type "Y" it
		// becomes "{<base>,'cc':'A1','co_name':'X','goods_type':'Y'}".
		String _params = "'cc':'" + bill_no + "'";

		_params += ",'co_name':'" + bill_pre_next_site_name + "'";
		_params += ",'goods_type':'" + bill_goods_type + "'";
		// Only modifygt adds the record's g_dt value from the launching bundle.
		if("modifygt".equals(this.fbundle.getString("g_op")))
			_params += ",'g_dt':'"
				+ BagsInputActivity.this.fbundle.getString("g_dt") + "'";
		final String udata_info = "{" + uparam_base + "," + _params + "}";

		System.out.println("udata_info:"+udata_info);
		
		new Thread() {
			public void run() {
				// Runs off the main thread because savebag blocks; handler then handles the reply
				// as UPDATA_DATA.
				result = bagdao
						.savebag(udata_info);
				handler.sendEmptyMessage(UPDATA_DATA);
				progressDialog.dismiss();
			}
		}.start();
	}
	
}
