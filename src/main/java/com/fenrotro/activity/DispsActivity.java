/*
 * Records dispatch scans of waybill numbers, typed in or read through a barcode capture screen,
 * into a local database and later uploads them to the server in one batch. The employee fields are
 * read once in onCreate and stamped onto each saved row. savedata and uploaddata each show a
 * progress dialog and do their storage or network work on a new thread, which posts one of the
 * message codes to the handler. The handler refreshes the title count and clears the input on
 * success, then hintHandler shows the matching toast. maplocal is a shared filter map that
 * initCtrlStatus and uploaddata clear and refill before each query.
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
import com.fenrotro.util.KDCommon;
import com.fenrotro.bean.EmployeeInfo;
import com.fenrotro.bean.ResultDesc;
import com.fenrotro.dao.ScansDao;
import com.fenrotro.db.dao.LocalScansDao;
import com.fenrotro.db.entity.LocalScans;
import com.teldavio.jyhk88.R;

import java.sql.Timestamp;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class DispsActivity extends BaseActivity {
	public static final String SALES_HOTLINE = "0755-00000001";//销售热线
	public static final String SERVICE_HOTLINE = "0755-00000002";//客服热线
	/**
	 * Message codes posted by the worker threads and switched on by handler and hintHandler;
	 * msg_upload_failed carries the server's description in obj.
	 */
	public static final int msg_save_successful = 0;
	public static final int msg_upload_successful = 1;
	public static final int msg_upload_failed = 2;
	private String scan_title;
	private TextView topTitle;
	private TextView topLeftBtn;
	private EditText edtbill_no;	
	private Button btnsave;
	private Button btnupload;
	private ImageView btncamera;
	
	private LocalScansDao localDao = null;
	private ScansDao scansDao = null;
	protected EmployeeInfo employee = null;
	/**
	 * Reused query filter for localDao, keyed by column name and holding the dispatch scan type
	 * and this employee as rec_man.
	 */
	private Map<String, Object> maplocal = null;
	private Integer k_no;
	private String employee_id;
	private String employee_name;
	private String uid;
	private String site_id;
	private String site_name;
	private Display display;
	
	
	private View.OnClickListener listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			int id = v.getId();
			if (id == R.id.topLeftBtn) {
				onBackPressed();
			}else if(id == R.id.btnsave){
				savedata();
			}else if(id == R.id.btnupload){
				uploaddata();
			}else if(id == R.id.btn_camera){
				scansBarcode();
			}else if(id == R.id.serviceHotline){
		 		dialogView(SERVICE_HOTLINE);// 客服热线
	      }
		}
	};
	
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Both success codes reset the screen; the failure code skips that, so the typed
			// waybill number stays in the field. Every code then goes on to hintHandler for its
			// toast.
			switch (msg.what) {
			case msg_save_successful:
				initCtrlStatus();		
				break;
			case msg_upload_successful:
				initCtrlStatus();		
				break;
			}
			hintHandler(msg);
		}
	};
	private boolean dialogMark = true;
	
	/**
	 * Counts local rows with the dispatch scan type and this employee as rec_man and shows the
	 * count in the title: a title "X" with 3 waiting rows becomes "X(3)", and if the count query
	 * throws, 0 is shown. It then empties the waybill field and focuses it for the next scan.
	 */
	private void initCtrlStatus(){
		maplocal.clear();
		maplocal.put("scan_type", getResources().getString(R.string.scan_type_disps));
		maplocal.put("rec_man", employee_name);		
		int icount = 0;
		try {
			icount = localDao.count(maplocal);
		} catch (Exception e) {
			e.printStackTrace();
		}	
		topTitle = (TextView) findViewById(R.id.topTitle);
		topTitle.setText(scan_title + "(" + icount +")");
		edtbill_no.setText("");
		edtbill_no.setFocusable(true);
		edtbill_no.setFocusableInTouchMode(true);
		edtbill_no.requestFocus();
		edtbill_no.requestFocusFromTouch();
	}
	
	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		display = getWindowManager().getDefaultDisplay();
		setContentView(R.layout.disps);
		topLeftBtn = (TextView) findViewById(R.id.topLeftBtn);
		topLeftBtn.setBackgroundResource(R.drawable.back_selector);
		topLeftBtn.setOnClickListener(listener);
	
		// The employee info must be present here; its fields are copied once and used for every
		// scan this screen saves or uploads.
		employee = getEmployeeInfo();
		
		k_no = employee.getKno();
		uid = employee.getUid();
		site_id = employee.getSite_id();
		site_name = employee.getSite_name();		
		employee_id = employee.getEmployee_id();
		employee_name = employee.getEmployee_name();
		scan_title = getResources().getString(R.string.tab_disps);
		
		edtbill_no = findViewById(R.id.edtbill_no);		
		btnsave = findViewById(R.id.btnsave);
		btnsave.setOnClickListener(listener);
		btnupload = findViewById(R.id.btnupload);
		btnupload.setOnClickListener(listener);
		btncamera = findViewById(R.id.btn_camera);
		btncamera.setOnClickListener(listener);
		
		// The DAOs and the filter map are created before initCtrlStatus runs, because it needs
		// both localDao and maplocal.
		localDao = new LocalScansDao(this);
		maplocal = new HashMap<String, Object>();
		scansDao = new ScansDao(this);

		//加载本地数据库数据，初始化所有控件
		initCtrlStatus();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only resultCode is checked, not requestCode, so any result returned to this screen is
		// handled as a scan.
		switch (resultCode) {
		case RESULT_OK:
			Bundle bundle = data.getExtras();
			String scanResult = bundle.getString("result");			
			// Letters and digits only, or an empty string, are accepted as they are. Otherwise the
			// text before the first semicolon is used, so "AB12;extra" becomes "AB12", and that
			// part is not checked again. A string with other characters and no semicolon empties
			// the field after a toast.
			boolean flag = scanResult.matches("^[0-9a-zA-Z]*$");
			if(!flag){
				int i = scanResult.indexOf(";");
				if(i > -1){
					scanResult = scanResult.substring(0, i);
					flag = true;
				}else {
					Toast.makeText(DispsActivity.this, R.string.wrong_waybill_number, Toast.LENGTH_SHORT).show();
				}
			}
			if(flag){
				edtbill_no.setText(scanResult);
			}else{
				edtbill_no.setText("");
			}
			break;
		case RESULT_CANCELED:
			// On cancel the field keeps its text; only the hint changes.
			edtbill_no.setHint(R.string.hint_scan_fail);
			break;
		default:
			break;
		}
	}
	
	//扫描条形码
    private void scansBarcode() {
        Intent openCameraIntent = new Intent(this, CaptureActivity.class);
        // Request code 0 is passed, but onActivityResult does not read it.
        startActivityForResult(openCameraIntent, 0);
    }
	
	//缺省消息提示
	private void hintHandler(Message msg) {
		switch (msg.what) {
		case msg_save_successful:
			Toast.makeText(DispsActivity.this, R.string.hint_save_successful, Toast.LENGTH_SHORT).show();			
			break;
		case msg_upload_successful:
			Toast.makeText(DispsActivity.this, R.string.hint_upload_successful, Toast.LENGTH_SHORT).show();
			break;
		case msg_upload_failed:
			// obj is cast to String; uploaddata puts the ResultDesc description there.
			Toast.makeText(DispsActivity.this, (String) msg.obj, Toast.LENGTH_SHORT).show();
			break;
		}
	}
	
	// 保存数据到本地数据库
	private void savedata() {
		String _bill_no = edtbill_no.getText().toString();
		if (isEmpty(_bill_no)) {
			Toast.makeText(this, R.string.b_must_input_bill_no, Toast.LENGTH_SHORT).show();
			return;
		}

		queryDialog = new ProgressDialog(DispsActivity.this);
		queryDialog.setMessage(getString(R.string.login_wait));
		queryDialog.setIndeterminate(false);
		queryDialog.setCancelable(true);//按返回键是否取消  
		queryDialog.setCanceledOnTouchOutside(false);
		// The progress dialog window is made partly transparent (alpha 0.8) so the form stays
		// visible behind it.
		Window window = queryDialog.getWindow();
		WindowManager.LayoutParams lp = window.getAttributes(); 
		lp.alpha = 0.8f;
		window.setAttributes(lp);
		queryDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				// Cancelling only hides the dialog; the thread started below still runs and posts
				// its message.
				dialogMark = false;
			}
		});
		queryDialog.show();//显示
		try {
			// 保存扫描数据信息到本地数据库
			final LocalScans localScans = new LocalScans();
			// A random UUID with the hyphens removed gives a 32-character hex id. uploaddata later
			// passes this id to localDao.del to remove the row.
			String scanId = UUID.randomUUID().toString().replaceAll("-", "");
			System.out.println(scanId);
			localScans.setId(scanId);
			localScans.setK_no(k_no);
			localScans.setScan_type(getResources().getString(R.string.scan_type_disps));
			java.util.Date _date = new java.util.Date();
			// scan_at and rec_at are built from the same Date, so the two timestamps are equal.
			localScans.setScan_at(new Timestamp(_date.getTime()));
			localScans.setSite_id(site_id);
			localScans.setSite_name(site_name);
			localScans.setCc(_bill_no);
			// Fields this screen does not collect get neutral defaults: zero for counts and
			// amounts, empty strings for text.
			localScans.setPiece(0);
			localScans.setWeight(0.0);
			localScans.setClass_type("");
			localScans.setTraffic_type("");
			localScans.setCc_type("");
			localScans.setGoods_type("");
			localScans.setRec_man(employee_name);
			localScans.setRec_at(new Timestamp(_date.getTime()));
			localScans.setRec_tag(3);
			localScans.setRem("");
			localScans.setEmployee_id(employee_id);
			localScans.setEmployee_name(employee_name);
			localScans.setPre_next_site_id("");
			localScans.setPre_next_site_name("");
			localScans.setGoods_payment(0.0);
			localScans.setB_back(0);
			localScans.setDest_name("");
			localScans.setSign_man("");
			new Thread(){
				@Override
				public void run() {
					// No result from add is checked; the save message is posted once add returns
					// without throwing.
					localDao.add(localScans);
					handler.sendEmptyMessage(msg_save_successful);
					queryDialog.dismiss();
				}
				
			}.start();
		} catch (Exception e1) {
			Toast.makeText(DispsActivity.this, e1.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
		}
	}

	// 上传数据到服务端系统
	private void uploaddata() {
		// The filter is the same as in initCtrlStatus, so the rows uploaded are exactly the ones
		// counted in the title.
		maplocal.clear();
		maplocal.put("scan_type", getResources().getString(R.string.scan_type_disps));
		maplocal.put("rec_man", employee_name);		
		List<LocalScans> listlocal = null;
		try {
			listlocal = localDao.get(maplocal);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if(listlocal.size() == 0){
			Toast.makeText(this, R.string.no_localdata_need_upload, Toast.LENGTH_SHORT).show();
			return;
		}
		// Ids are collected in list order, so on success only the rows in this upload are deleted;
		// rows saved after the query stay.
		final String[] scanIds = new String[listlocal.size()];
				
		// The payload is built by string concatenation with single quotes. Quotes and backslashes
		// in the bill number, remark and signer are escaped.
		String str = "'data':[";
		int id = -1;
		for (LocalScans localScans : listlocal) {
			id = id + 1;			
			scanIds[id] = localScans.getId();
			System.out.println(localScans.getSign_man() + " sign_man");
			// Numeric fields are written without quotes and text fields in single quotes; each
			// object ends with a comma that is trimmed after the loop.
			str += "{'id':'" + localScans.getId()
					+ "','k_no':" + localScans.getK_no()
					+ ",'scan_type':'" + localScans.getScan_type()
					+ "','scan_at':'" + localScans.getScan_at().toString()
					+ "','site_id':'" + localScans.getSite_id()
					+ "','site_name':'" + localScans.getSite_name()
					+ "','bill_no':'" + KDCommon.escapeValue(localScans.getCc())
					+ "','piece':" + localScans.getPiece()
					+ ",'weight': " + localScans.getWeight()
					+ ",'class_type':'" + localScans.getClass_type()
					+ "','traffic_type':'" + localScans.getTraffic_type()
					+ "','cc_type':'" + localScans.getCc_type()
					+ "','goods_type':'" + localScans.getGoods_type()
					+ "','rec_man':'" + localScans.getRec_man()
					+ "','rec_at':'" + localScans.getRec_at().toString()
					+ "','rec_tag':" + localScans.getRec_tag()
					+ ",'rem':'" + KDCommon.escapeValue(localScans.getRem())
					+ "','employee_id':'" + localScans.getEmployee_id()
					+ "','employee_name':'" + localScans.getEmployee_name()
					+ "','pre_next_site_id':'" + localScans.getPre_next_site_id()
					+ "','pre_next_site_name':'" + localScans.getPre_next_site_name()
					+ "','goods_payment':" + localScans.getGoods_payment()
					+ ",'b_back':" + localScans.getB_back()
					+ ",'dest_name':'" + localScans.getDest_name()
					+ "','sign_man':'" + KDCommon.escapeValue(localScans.getSign_man())					
					+ "'},";
		}
				
		// Drops the comma after the last object, so two rows give "...},{...}" before the closing
		// bracket. Empty lists have already returned, so this always applies.
		if (listlocal.size() > 0) {
			str = str.substring(0,str.length() - 1);
		}
		
		// The finished payload has the shape {'uid':'…','status':'0','data':[{…},{…}]}.
		str += "]";
		
		// 合并上传主控数据以及明细数据
		String udata = "{'uid':'" + uid + "'," + "'status':'0',"
				+ str + "}";
		System.out.println(udata);
		
		try {
			queryDialog = new ProgressDialog(DispsActivity.this);
			queryDialog.setMessage(getString(R.string.hint_upload_wait));
			queryDialog.setIndeterminate(false);
			queryDialog.setCancelable(true);//按返回键是否取消  
			queryDialog.setCanceledOnTouchOutside(false);
			Window window = queryDialog.getWindow();
			WindowManager.LayoutParams lp = window.getAttributes(); 
			lp.alpha = 0.8f;
			window.setAttributes(lp);
			queryDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {				
				@Override
				public void onCancel(DialogInterface dialog) {
					dialogMark = false;
				}
			});
			queryDialog.show();//显示
			new Thread(){
				@Override
				public void run() {
					// On success the rows are deleted before the message is posted, so the recount
					// in initCtrlStatus leaves them out. On failure the rows stay for a later
					// retry, and the server's description goes to the handler.
					ResultDesc uploaded = scansDao.uploadscans(udata);
					if (uploaded.isSuccess()) {
						localDao.del(scanIds);
						handler.sendEmptyMessage(msg_upload_successful);
					} else {
						handler.obtainMessage(msg_upload_failed, uploaded.getDesc()).sendToTarget();
					}
					queryDialog.dismiss();
				}
			}.start();
		} catch (Exception e1) {
			Toast.makeText(this, e1.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
		}
		
		// This prints as soon as the thread has started, before the upload has finished.
		System.out.println("uploaddate disps ok!");
	}
	//联系我们——电话对话框	
		private void dialogView(final String tel) {
			final Dialog dialog = new Dialog(this, R.style.mask_dialog); //加载dialog
			LinearLayout layout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.tel_dialog, null); //获取自定义布局
			// The dialog width is 90% of the display width: on a display 720 pixels wide, it is
			// 648 pixels.
			dialog.setContentView(layout, new LinearLayout.LayoutParams((int) (display.getWidth() * 0.9),LinearLayout.LayoutParams.FILL_PARENT));	
			final TextView txt = (TextView)layout.findViewById(R.id.dialog_news);
			txt.setText(tel);
			TextView Sure = (TextView)layout.findViewById(R.id.queding);
			//设置单击事件			
			Sure.setOnClickListener(new View.OnClickListener() {          
			 public void onClick(View v) {	                     
				 // ACTION_DIAL opens the dialer with the number filled in; it does not place the
				 // call.
				 Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + tel));
			     intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			     startActivity(intent);		                     
				 dialog.dismiss();
                }
            });			
			//获取"取消"按钮，并设置监听器
			TextView denglu = (TextView) layout.findViewById(R.id.quxiao);
			//设置单击事件			
			denglu.setOnClickListener(new View.OnClickListener() {          
				public void onClick(View v) {	                     
					dialog.dismiss();
			    }
			});
			dialog.show();
			
		}
}
