/*
 * Lets a worker look up a waybill by typing or scanning its number, and record a signature for it.
 * Employee details are copied into fields once in onCreate and used by the later actions. Search
 * checks the number and opens ExpressCheckListActivity with the number and session ids as extras.
 * A camera scan comes back through onActivityResult, fills the field and clicks search. Handler
 * messages reset the controls and then show a toast chosen by the message code.
 */
package com.fenrotro.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.activity.CaptureActivity;
import com.fenrotro.bean.EmployeeInfo;
import com.fenrotro.bean.ResultDesc;
import com.fenrotro.dao.TrackDao;
import com.fenrotro.db.entity.LocalScans;
import com.teldavio.jyhk88.R;

import java.sql.Timestamp;
import java.util.Date;
import java.util.Map;
import java.util.UUID;

/**
 * Title:单号查询    <br/>
 * 	说明：扫描或录入单号，查询货物状态。
 *
 */
public class TrackActivity extends TabBaseActivity {

	public static final String SERVICE_HOTLINE = "0755-55501234";
	public static final String SALES_HOTLINE = "0755-55505678";

	/**
	 * Message codes for the handler; both reset the controls and differ only in the toast shown
	 * afterwards.
	 */
	public static final int msg_valicode_successful = 0;
	public static final int msg_search_successful = 1;

	private ImageView btncamera;
	private Button img_validecode;
	private Button btn_search;
	private Display display;

	private EditText edtbill_no; // 单号
	private EditText edtco_name; // 签收人

	private String scan_title;
	private Integer k_no;
	private String uid;
	private String uconame;
	private String site_id;
	private String site_name;
	private String employee_id;
	private String employee_name;

	private TrackDao trackDao = null;
	protected EmployeeInfo employee = null;
	private Map<String, Object> maplocal = null;
	private TextView topTitle;

	/**
	 * 组件事件监听.
	 */
	private View.OnClickListener listener = new View.OnClickListener() {
		public void onClick(View v) {
			switch(v.getId()) {
	 			case R.id.img_validecode: //签收
	 				savesigns();
	 				break;
	 			case R.id.btn_search: //查询
	 				trackonebill();
	 				break;
	 			case R.id.btn_camera:
	 				scansBarcode();
	 				break;
	 			case R.id.serviceHotline:
	 				dialogView(TrackActivity.SERVICE_HOTLINE);
	 				break;
			}
		}
	};

	/***
	 * 界面及数据渲染处理.
	 */
	private Handler handler = new Handler(){
	  	@Override
      	public void handleMessage(Message msg) {
	  		switch (msg.what) {
	  			case msg_valicode_successful://保存成功
	  				initCtrlStatus();
	  				break;
	  			case msg_search_successful: //查询成功
	  				initCtrlStatus();
	  				break;
	 		}
	 		hintHandler(msg);
		}
	 };

    /**
     * Set to false by the cancel listeners of the progress dialogs.
     */
    private boolean dialogMark = true; //对话框标记

    /**
     * 初始化Tab控件
     */
    private void initCtrlStatus() {

    	topTitle = (TextView)findViewById(R.id.topTitle);
    	topTitle.setText(scan_title);

    	edtco_name.setText(uconame);

    	edtbill_no.setText("");
    	edtbill_no.setFocusable(true);
    	edtbill_no.setFocusableInTouchMode(true);
    	edtbill_no.requestFocus();
    	edtbill_no.requestFocusFromTouch();
    }

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	    // Kept so the hotline dialog can be sized from the screen width.
	    display = getWindowManager().getDefaultDisplay();

		setContentView(R.layout.track);

		// The employee details are copied once here; later actions use these copies.
		employee = getEmployeeInfo();
		k_no = employee.getKno();
		uid = employee.getUid();
		uconame = employee.getUconame();
		site_id = employee.getSite_id();
		site_name = employee.getSite_name();
		employee_id = employee.getEmployee_id();
		employee_name = employee.getEmployee_name();

		scan_title = getResources().getString(R.string.tab_billqry);

        edtbill_no = (EditText)findViewById(R.id.edtbill_no);
        edtco_name = (EditText)findViewById(R.id.edtco_name);

        img_validecode =(Button)findViewById(R.id.img_validecode);
		img_validecode.setOnClickListener(listener);
		// INVISIBLE hides the sign button but keeps its space in the layout.
		img_validecode.setVisibility(View.INVISIBLE);

        btn_search = (Button)findViewById(R.id.btn_search);
        btn_search.setOnClickListener(listener);

		btncamera = (ImageView)findViewById(R.id.btn_camera);
		btncamera.setOnClickListener(listener);

		trackDao = new TrackDao(this);
		initCtrlStatus();
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// Only resultCode is checked. The one startActivityForResult call here uses request code
		// 0.
		switch (resultCode) {
			case RESULT_OK:
				Bundle bundle = intent.getExtras();
				String barcode = bundle.getString("result"); //从返回结果获取扫描到的字符串
				//校验
				boolean tag = barcode.matches("^[0-9a-zA-Z]*$");
				if (!tag) {
					int index = barcode.indexOf(";");
					if (index > -1) {
						barcode = barcode.substring(0, index);
						tag = true;
					} else {
						tag = false;
						Toast.makeText(TrackActivity.this, R.string.wrong_waybill_number, Toast.LENGTH_SHORT).show();
					}
				}
				if (tag) {
					edtbill_no.setText(barcode);
					// performClick goes through the listener to trackonebill, so a valid scan
					// opens the results screen at once.
					btn_search.performClick();
				} else {
					edtbill_no.setText("");
				}
				break;
			case RESULT_CANCELED:
				// On cancel the field shows the failure hint as its hint, so no search takes it as a
				// bill number.
				edtbill_no.setHint(R.string.hint_scan_fail);
				break;
		}
	}

	/**
	 * 查询单号
	 */
	private void trackonebill() {
		String bill_no = edtbill_no.getText().toString();
		if(isEmpty(bill_no)) {
			Toast.makeText(TrackActivity.this, R.string.b_must_input_bill_no, Toast.LENGTH_SHORT).show();
			return;
		}

		// This method does no lookup itself. It passes the number, k_no, uid and uconame to the
		// started screen under keys prefixed "d_".
		Intent intent = new Intent();
		intent.setClass(TrackActivity.this, ExpressCheckListActivity.class);
		intent.putExtra("d_bill_no", bill_no);
		intent.putExtra("d_k_no", k_no);
		intent.putExtra("d_uid", uid);
		intent.putExtra("d_uconame", uconame);
		startActivity(intent);
	}

	/**
	 * 扫描单号
	 */
	private void scansBarcode() {
		Intent openCameraIntent = new Intent(this, CaptureActivity.class);
		startActivityForResult(openCameraIntent, 0);
	}

	/**
	 * handler hint
	 * @param msg
	 */
	private void hintHandler(Message msg) {
		// Codes other than the two constants show no toast.
		switch (msg.what) {
			case msg_valicode_successful: //保存成功
				Toast.makeText(TrackActivity.this, R.string.hint_save_successful, Toast.LENGTH_SHORT).show();
				break;
			case msg_search_successful: //查询成功
				Toast.makeText(TrackActivity.this, R.string.hint_developing, Toast.LENGTH_SHORT).show();
				break;
		}
	}

	/**
	 * 签收
	 */
	private void savesigns() {

		// The bill number is checked before the signer, and the first empty field stops the method
		// with its own toast.
		String bill_no = edtbill_no.getText().toString();
		if(isEmpty(bill_no)) {
			Toast.makeText(TrackActivity.this, R.string.b_must_input_bill_no, Toast.LENGTH_SHORT).show();
			return;
		}
		String sign_man =  edtco_name.getText().toString() ;
		if(isEmpty(sign_man)) {
			Toast.makeText(TrackActivity.this, R.string.b_must_input_sign_man, Toast.LENGTH_SHORT).show();
			return;
		}

		queryDialog = new ProgressDialog(TrackActivity.this);
		queryDialog.setMessage(getString(R.string.login_wait));
		queryDialog.setIndeterminate(false);
		queryDialog.setCancelable(true);
		queryDialog.setCanceledOnTouchOutside(false);
		Window dialogWindow = queryDialog.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
	    // Makes the progress dialog 80% opaque.
	    lp.alpha = 0.8f;
	    dialogWindow.setAttributes(lp);
		queryDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			public void onCancel(DialogInterface dialog) {
				dialogMark = false;
			}
		});
	    queryDialog.show();

		try {
			LocalScans localscans = new LocalScans();
			//本地主键
	        localscans.setId(UUID.randomUUID().toString().replaceAll("-", ""));
	        localscans.setK_no(k_no);
	     // 扫描类型
	        localscans.setScan_type(getResources().getString(R.string.scan_type_signs));
	     // 按下按钮的时间
				Date date = new Date();
				Timestamp timestamp = new Timestamp(date.getTime());
				localscans.setScan_at(timestamp);
	        localscans.setSite_id(site_id);
	        localscans.setSite_name(site_name);
	        localscans.setCc(bill_no);
	        // Fields with no meaning for a signature are set to zero or empty strings.
	        localscans.setPiece(0);
	        localscans.setWeight(0.0);
	        localscans.setClass_type("");
	        localscans.setTraffic_type("");
	        localscans.setCc_type("");
	        localscans.setGoods_type("");
	        localscans.setRec_man(employee_name);
				timestamp = new Timestamp(date.getTime());
	        localscans.setRec_at(timestamp);
	        localscans.setRec_tag(3);
	        localscans.setRem("");
	        localscans.setEmployee_id(employee_id);
	        localscans.setEmployee_name(employee_name);
	        localscans.setPre_next_site_id("");
	        localscans.setPre_next_site_name("");
	        localscans.setGoods_payment(0.0);
	        localscans.setB_back(0);
	        localscans.setDest_name("");
	        localscans.setSign_man(sign_man);

			// The thread posts msg_valicode_successful and then dismisses the progress dialog. The
			// handler then resets the fields and shows the saved toast.
			new Thread() {
				public void run() {
					handler.sendEmptyMessage(msg_valicode_successful);
					queryDialog.dismiss();
				}
			}.start();


		} catch (Exception e) {
			// Any exception thrown while the record is built is shown as a toast with its
			// localized message.
			Toast.makeText(TrackActivity.this, e.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 快递查询
	 */
	private void trackbill() {
		String bill_no = edtbill_no.getText().toString();
		if(isEmpty(bill_no)) {
			Toast.makeText(TrackActivity.this, R.string.b_must_input_bill_no, Toast.LENGTH_SHORT).show();
			return;
		}

		// Example: uid "u1", bill "123", k_no 5 gives {'uid':'u1','bill_no':'123','kno':5}. The
		// strings are in single quotes and kno is unquoted.
		final String udata = "{'uid':'" + uid + "','bill_no':'" + bill_no + "','kno':" + k_no + "}";
		try {

			queryDialog = new ProgressDialog(TrackActivity.this);
			queryDialog.setMessage(getString(R.string.hint_search_wait));
			queryDialog.setIndeterminate(false);
			queryDialog.setCancelable(true);
			queryDialog.setCanceledOnTouchOutside(false);
			Window dialogWindow = queryDialog.getWindow();
			WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		    lp.alpha = 0.8f;
		    dialogWindow.setAttributes(lp);
			queryDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				public void onCancel(DialogInterface dialog) {
					dialogMark = false;
				}
			});
		    queryDialog.show();
			
			new Thread() {
				public void run() {
					// resultDesc is set before the message is posted, so the handler runs after
					// the result is stored.
					resultDesc = trackDao.trackbill(udata);
					handler.sendEmptyMessage(msg_search_successful);
					queryDialog.dismiss();
				}
			}.start();

		} catch (Exception e) {
			Toast.makeText(TrackActivity.this, e.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
		}
	}


	/**
	 * 显示电话窗口
	 * @param tel
	 */
	private void dialogView(final String tel) {
		final Dialog dialog=new Dialog(this,R.style.mask_dialog);
		LinearLayout linearLayout=(LinearLayout)LayoutInflater.from(TrackActivity.this).inflate(R.layout.tel_dialog, null);
		// The width is 90% of the display width, cast down to an int: 720 px gives 648.
		dialog.setContentView(linearLayout,new LinearLayout.LayoutParams(
				(int)(display.getWidth()*0.9), LinearLayout.LayoutParams.FILL_PARENT));
		TextView dialog_news = (TextView) linearLayout.findViewById(R.id.dialog_news);
		dialog_news.setText(tel);
		TextView yes = (TextView) linearLayout.findViewById(R.id.queding);
		yes.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// ACTION_DIAL opens the dialer with the number already filled in. The user still
				// has to place the call.
				Intent intent = new Intent(Intent.ACTION_DIAL,
						 Uri.parse("tel:" + tel));
			    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK );
			    TrackActivity.this.startActivity(intent);
				dialog.dismiss();
			}
		});
		// Cancel only closes the dialog and does not dial.
		TextView no = (TextView) linearLayout.findViewById(R.id.quxiao);
		no.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}
	

}
