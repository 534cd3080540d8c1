/*
 * Shows the company's receiving address for a chosen site and lets the user copy it. queryData
 * starts a worker thread that fetches a list of site addresses through KhanDao and posts GET_DATA
 * to the main-thread handler, which fills the edit fields from the first entry. Picking a site in
 * SelJiyunDepotActivity stores its id and sets the site name, and the TextWatcher then refills the
 * fields from the matching entry. A second path saves a chosen customer-service id and shows the
 * returned contact name and phone. The dialogMark flag, cleared when a loading dialog is
 * cancelled, makes the handler drop the next result it receives.
 */
package com.fenrotro.activity.more;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ClipboardManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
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

import com.google.gson.Gson;
import com.fenrotro.activity.BaseActivity;
import com.fenrotro.activity.SelCustServiceActivity;
import com.fenrotro.activity.SelJiyunDepotActivity;
import com.fenrotro.bean.AccAddr;
import com.fenrotro.bean.Dict;
import com.fenrotro.bean.EmployeeInfo;
import com.fenrotro.bean.ResultDesc;
import com.fenrotro.dao.KhanDao;
import com.teldavio.jyhk88.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 公司收件地址
 */
public class ListCoAddrActivity extends BaseActivity {
	/**
	 * Message code posted by queryData's worker thread and handled in the handler's first case.
	 */
	public static final int GET_DATA=1;
	public static final int UPDATA_DATA=2;
	/**
	 * 选择客服
	 */
	private static final int op_getcustservice = 51;
	/**
	 * 选择工作站
	 */
	public static final int OP_SEL_DEPOT = 61;
	/**快递员信息*/
	protected EmployeeInfo employee = null;
	/**
	 * Written by the worker threads just before they post a message, and read by the handler after
	 * that message arrives.
	 */
	private ResultDesc result,result_savecustservice;
	/**
	 * Static and replaced with a new instance on every getData call; both worker threads use it.
	 */
	private static KhanDao khanDao;
	AlertDialog mLoading;
	/**收件地址**/
	private EditText edtacc_addr;
	/**收件人**/
	private EditText edtacc_man;
	/**收件电话**/
	private EditText edtacc_phone;
	/**收件邮编**/
	private EditText edtacc_postcode;
	/**站点地址列表*/
	private List<AccAddr> laddr = new ArrayList<AccAddr>();
	/**
	 * Site id/name pairs sent to the site picker; built from laddr on demand and cleared on each
	 * load so they are rebuilt from fresh data.
	 */
	private List<Dict> lsite = new ArrayList<Dict>();
	/**
	 * Id of the site last picked in SelJiyunDepotActivity, starting empty; the TextWatcher looks
	 * it up in laddr.
	 */
	private String g_site_id = "";
	private EditText edt_site_name;
	private RelativeLayout layout_site;
	private View viewline_site;
	
	@Override
	protected void initData() {
		super.initData();
		
		setContentView(R.layout.list_coaddr);
		
		TextView btn = (TextView) findViewById(R.id.topLeftBtn);
		btn.setBackgroundResource(R.drawable.nav_back);
		btn.setOnClickListener(listener);
		((TextView)findViewById(R.id.topTitle)).setText(R.string.more_addr);
		edtacc_addr = (EditText)findViewById(R.id.edt_co_acc_addr);
		edtacc_man = (EditText)findViewById(R.id.edt_co_acc_man);
		edtacc_phone = (EditText)findViewById(R.id.edt_co_acc_phone);
		edtacc_postcode = (EditText)findViewById(R.id.edt_co_acc_postcode);
		((Button)findViewById(R.id.btnCommit)).setOnClickListener(listener);
		
		
		layout_site = (RelativeLayout)findViewById(R.id.layout_site);
	    viewline_site = (View)findViewById(R.id.viewline_site);
		edt_site_name = (EditText) findViewById(R.id.edt_site_name);
		// Without a key listener the field cannot be typed into, so its text changes only through
		// the picker result or loaded data, while a click still opens the picker.
		edt_site_name.setKeyListener(null);
		edt_site_name.setOnClickListener(listener);	
		((ImageView)findViewById(R.id.img_site_name)).setOnClickListener(listener);
		// The watcher runs on every setText of the site name, including the one made when data
		// loads.
		edt_site_name.addTextChangedListener(textWatcher);
		// The site row is made visible only when the inherited fb_site_more flag is true;
		// otherwise it keeps its layout visibility.
		if(fb_site_more==true){
			layout_site.setVisibility(View.VISIBLE);
			viewline_site.setVisibility(View.VISIBLE);
		}
	}
	
	@Override
	protected void getData() {
		super.getData();
		
		khanDao = new KhanDao(this);	
		
	}

	@Override
	protected void queryData() {
		super.queryData();
		final ProgressDialog dialog=new ProgressDialog(this);
		dialog.setMessage(getString(R.string.tle_loading));
		dialog.setIndeterminate(false);
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(false);
		
		Window window = dialog.getWindow(); 
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.alpha=0.85f;
		window.setAttributes(lp);
		
		// Cancelling clears dialogMark so the handler ignores the result this request later posts.
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				dialogMark=false;
			}
		});
		dialog.show();
		
		//组装参数
		String p="{"+uparam_base+"}";
		// Copied into a final local so the anonymous thread below can capture it.
		final String udata_info=p;
		Thread thread = new Thread() {
		    
		    @Override
		    public void run() {
		    	// Runs off the UI thread; result is assigned before the message is sent, so the
		    	// handler reads the new value.
		    	result = khanDao.trackSiteAddr(udata_info);
		    	handler.sendEmptyMessage(GET_DATA);
		    	//关闭加载框
		    	dialog.dismiss();
		    }
		};
		thread.start();
	}
	
	/**
	 * 按钮事件
	 */
	private View.OnClickListener listener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			switch(view.getId()){
			case R.id.topLeftBtn:
				setResult(RESULT_CANCELED); 
				finish();
				break;
			case R.id.btnCommit://复制
				CopyDataToClipboard();
				break;
			case R.id.img_site_name:
			case R.id.edt_site_name:		/** 选择站点地址单击图标 **/
				select_site_name();
				break;
			}
		}
	};
	
	/**
	 * 复制到剪切板
	 */
	private void CopyDataToClipboard() {

		TextView txt_co_acc_addr =  (TextView)findViewById(R.id.txt_co_acc_addr);
		TextView txt_co_acc_man =  (TextView)findViewById(R.id.txt_co_acc_man);
		TextView txt_co_acc_phone =  (TextView)findViewById(R.id.txt_co_acc_phone);
		TextView txt_co_acc_postcode =  (TextView)findViewById(R.id.txt_co_acc_postcode);
		
		// Joins each label's text and its field value with a colon, one pair per CRLF-separated
		// line, e.g. "<address label>:<address>\r\n<name label>:<name>..." with no line break
		// after the postcode.
		String strData = txt_co_acc_addr.getText().toString()+":"+edtacc_addr.getText().toString()+"\r\n"
						+txt_co_acc_man.getText().toString()+":"+edtacc_man.getText().toString()+"\r\n"
						+txt_co_acc_phone.getText().toString()+":"+edtacc_phone.getText().toString()+"\r\n"
						+txt_co_acc_postcode.getText().toString()+":"+edtacc_postcode.getText().toString();
		ClipboardManager cmb = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE); 
		cmb.setText(strData);
		
		Toast.makeText(this, R.string.hint_copy_successful, Toast.LENGTH_SHORT).show();
	}


	private void selectCustService() {
		// 显示选择客服
		Intent intent = new Intent(this, SelCustServiceActivity.class);
		Bundle b = new Bundle();
		intent.putExtras(b);
		startActivityForResult(intent, op_getcustservice);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Routes picker results by request code; a non-OK result from either picker changes
		// nothing.
		if (requestCode == op_getcustservice) {
			if (resultCode == RESULT_OK) {
				// The customer-service picker returns its id under "g_custservice_id", which is
				// sent straight to the server.
				String sid = data.getExtras().getString("g_custservice_id");

				SaveCustService(sid);
			}
		}else if(requestCode==OP_SEL_DEPOT && resultCode==RESULT_OK){
			// The id must be stored before setText below, because setText fires the TextWatcher,
			// which looks up g_site_id to refill the address fields.
			g_site_id = data.getExtras().getString("g_id");
			String g_name = data.getExtras().getString("g_name");
			edt_site_name.setText(g_name);
		}
	}

	private void SaveCustService(final String sid) {

		super.queryData();
		final ProgressDialog dialog=new ProgressDialog(this);
		dialog.setMessage(getString(R.string.tle_loading));
		dialog.setIndeterminate(false);
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(false);
		
		Window window = dialog.getWindow(); 
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.alpha=0.85f;
		window.setAttributes(lp);
		
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				dialogMark=false;
			}
		});
		dialog.show();
		//组装参数
		String p1="'sid':'"+sid+"'";
		String p="{"+uparam_base+","+p1+"}";
		final String udata_info=p;
		Thread thread = new Thread() {   
		    @Override
		    public void run() {
		    	result_savecustservice = khanDao.saveCustService(udata_info);
		    	// Code 11 is the handler case that reads result_savecustservice.
		    	handler.sendEmptyMessage(11);
		    	//关闭加载框
		    	dialog.dismiss();
		    }
		};
		thread.start();
	}

	/**
	 * 事件处理
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {	
			switch (msg.what) {
			case GET_DATA:		
				// A cancelled load is skipped here and the flag is reset, so the following result
				// is shown again.
				if(dialogMark==false){dialogMark=true;break;}
				laddr.clear();
				lsite.clear();
				
				if(result.isSuccess()){				
					// The data is cast unchecked to a list of AccAddr.
					laddr.addAll((List<AccAddr>) result.getData());	
					// Only the first entry fills the fields; setting the site name then fires the
					// watcher, which fills them again only if g_site_id matches an entry.
					if(laddr.size()>0){
						AccAddr adi = laddr.get(0);
						
						edtacc_addr.setText(adi.getAddress());	
						edtacc_man.setText(adi.getLinkman());	
						edtacc_phone.setText(adi.getPhone());
						edtacc_postcode.setText(adi.getPost_code());
						edt_site_name.setText(adi.getName());	
					}
				}else{	
					Toast.makeText(ListCoAddrActivity.this, result.getDesc(), Toast.LENGTH_SHORT).show();
				}	
				break;
			case 11:
				if (dialogMark == false) {
					dialogMark = true;
					break;
				}
				if (result_savecustservice.isSuccess()) {
			
					// The returned data holds the contact name and data_two holds the phone.
					String cu_name = (String)result_savecustservice.getData();
					String cu_phone = (String)result_savecustservice.getData_two();

					edtacc_man.setText(cu_name);
					edtacc_phone.setText(cu_phone);
					edtacc_man.setTextColor(getResources().getColor(R.color.black_333));							
				} else {
					Toast.makeText(ListCoAddrActivity.this, result_savecustservice.getDesc(), Toast.LENGTH_SHORT).show();
				}
				break;
			}
		}
	};
	/**
	 * One flag serves both requests, so cancelling either dialog drops the next GET_DATA or
	 * code-11 result, whichever comes first.
	 */
	private boolean dialogMark=true;

	private TextWatcher textWatcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// Looks up the stored picker id, not the text just entered.
			AccAddr aa = getAccAddr(g_site_id);

			if (aa == null) {
				return;
			}
			edtacc_addr.setText(aa.getAddress());	
			edtacc_man.setText(aa.getLinkman());	
			edtacc_phone.setText(aa.getPhone());
			edtacc_postcode.setText(aa.getPost_code());
		}
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
		
		@Override
		public void afterTextChanged(Editable s) {}
	};
	
	/**根据id找站点地址对象*/
	private AccAddr getAccAddr(String id) {
		// Linear scan that returns the first entry whose id equals the argument, or null when none
		// matches.
		for (int i = 0; i < laddr.size(); i++) {
			AccAddr a = laddr.get(i);
			if(id.equals(a.getId())){
				return a;
			}
		}
		return null;
	}
	
	private void select_site_name() {
		// The list is built only when it is empty and addresses are loaded, so repeated picks
		// reuse it until the next load clears it.
		if(lsite.size()==0 && laddr.size()>0){
			for(AccAddr a:laddr){
				Dict d = new Dict();
				lsite.add(d);
				d.setId(a.getId());
				d.setName(a.getName());
			}
		}
		Intent intent = new Intent(this, SelJiyunDepotActivity.class);
		Bundle b = new Bundle();
		// Gson serialises the id/name list as a JSON array under "go_lobj" for the picker.
		b.putString("go_lobj", new Gson().toJson(lsite));
		intent.putExtras(b);
		startActivityForResult(intent, OP_SEL_DEPOT);
	}
}
