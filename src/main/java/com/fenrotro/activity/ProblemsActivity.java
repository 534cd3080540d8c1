/*
 * Android screen for logging problem parcels: the user types or scans a bill number, picks a
 * problem type from a local dictionary, and saves the pair as a record in the local scan store.
 * Later, all problem records saved under this employee's name are uploaded together as one
 * single-quoted JSON-style string. Saving and uploading run on worker threads and report back
 * through the Handler, which resets the form and title count and shows a toast. onCreate must run
 * first, because it copies the employee fields and creates the DAOs and the map that the other
 * methods use.
 */
package com.fenrotro.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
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
import com.fenrotro.dao.InvokeDao;
import com.fenrotro.dao.ScansDao;
import com.fenrotro.db.dao.LocalDictsDao;
import com.fenrotro.db.dao.LocalScansDao;
import com.fenrotro.db.entity.DictInfo;
import com.fenrotro.db.entity.LocalScans;
import com.fenrotro.util.RadioDialog;
import com.teldavio.jyhk88.R;

import java.sql.Timestamp;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class ProblemsActivity extends BaseActivity {
	
	private TextView topLeftBtn, topRightBtn, topTitle;

	private EditText edtbill_no, edtproblem_type;

	private Button btnsave, btnupload;

	private ImageView btncamera, img_problem_type;

	/**
	 * localDao holds the records saved on this device; this screen counts, reads, adds and deletes
	 * them.
	 */
	private LocalScansDao localDao = null;
	private ScansDao scansDao = null;
	private InvokeDao invokeDao = null;
	private LocalDictsDao dictDao = null;

	protected EmployeeInfo employee = null;
	/**
	 * Shared query filter, cleared and refilled with the same scan_type and rec_man pair before
	 * each count or read.
	 */
	private Map<String, Object> maplocal = null;

	/**
	 * Problem-type names, filled on the first selection; null means not loaded yet, and once
	 * filled the array is not reloaded while the activity lives.
	 */
	public String[] pdictarray = null;

	// handler消息类型
	public static final int msg_save_successful = 0;
	/**
	 * msg_upload_failed carries the server's description string in Message.obj for the toast.
	 */
	public static final int msg_upload_successful = 1;
	public static final int msg_upload_failed = 2;

	/**
	 * Copied from the employee info in onCreate and reused for every record and upload.
	 */
	private Integer k_no;
	private String uid, site_id, site_name, employee_id, employee_name,
			scan_title, def_problem_type_name;

	/**
	 * Used only to size the hotline dialog to a share of the screen width.
	 */
	private Display display;

	public static final String SERVICE_HOTLINE = "000-00000001";

	public static final String SALES_HOTLINE = "000-00000002";

	/**
	 * One listener serves all clickable views and dispatches on the view id.
	 */
	private OnClickListener listener = new OnClickListener() {
		public void onClick(View v) {
			int id = v.getId();
			if (id == R.id.topLeftBtn) {
				ProblemsActivity.this.onBackPressed();
			} else if (id == R.id.btnsave) {
				savedata();
			} else if (id == R.id.btnupload) {
				uploaddata();
			} else if (id == R.id.btn_camera) {
				scansBarcode();
			} else if (id == R.id.img_problem_type) {
				selectProblem_type();
			} else if (id == R.id.serviceHotline) {
				dialogView(SERVICE_HOTLINE);
			}
		}
	};

	// 使用handle改变message的状态
	private Handler handler = new Handler() {
		// Runs on the main thread, so worker threads post here instead of touching views; failure
		// codes only toast and leave the typed input in place.
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case msg_save_successful:
				initCtrlStatus();
				break;
			case msg_upload_successful:
				initCtrlStatus();
				break;
			default:
				break;
			}
			// The toast is shown after the reset, for every message code.
			hintHandler(msg);
		}
	};

	/**
	 * Request code 0; onActivityResult switches only on the result code, not on this value.
	 */
	private void scansBarcode() {
		Intent openCameraIntent = new Intent(this, CaptureActivity.class);
		startActivityForResult(openCameraIntent, 0);
	}

	private void hintHandler(Message msg) {
		switch (msg.what) {
		case msg_save_successful:
			Toast.makeText(this, R.string.hint_save_successful, Toast.LENGTH_SHORT).show();
			break;
		case msg_upload_successful:
			Toast.makeText(this, R.string.hint_upload_successful, Toast.LENGTH_SHORT).show();
			break;
		case msg_upload_failed:
			Toast.makeText(this, (String) msg.obj, Toast.LENGTH_SHORT).show();
			break;
		default:
			break;
		}
	}

	/**
	 * Counts the local problem records saved under this employee's name and shows them in the
	 * title, e.g. three saved gives "scan_title(3)". If the count throws, it shows 0. It then
	 * clears the bill number, restores the default problem type and moves focus back to the bill
	 * field for the next entry.
	 */
	private void initCtrlStatus() {
		maplocal.clear();
		maplocal.put("scan_type", this.getResources().getString(R.string.scan_type_problems));
		maplocal.put("rec_man", employee_name);

		int count = 0;
		try {
			count = localDao.count(maplocal);
		} catch (Exception e) {
			e.printStackTrace();
		}

		topTitle = (TextView) findViewById(R.id.topTitle);
		topTitle.setText(this.scan_title + "(" + count + ")");
		edtbill_no.setText("");
		edtproblem_type.setText(this.def_problem_type_name);

		edtbill_no.setFocusable(true);
		edtbill_no.setFocusableInTouchMode(true);
		edtbill_no.requestFocus();
		edtbill_no.requestFocusFromTouch();
	}

	/**
	 * Queries dictionary entries for this k_no with pid "08" and copies their names in the order
	 * returned.
	 */
	private void loadDictArray() {
		List<DictInfo> alldict = null;
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("k_no", this.k_no);
		params.put("pid", "08");
		try {
			alldict = this.dictDao.get(params);
		} catch (Exception e) {
			e.printStackTrace();
		}
		pdictarray = new String[alldict.size()];
		DictInfo info = null;
		for (int i = 0; i < alldict.size(); i++) {
			info = (DictInfo) alldict.get(i);
			pdictarray[i] = info.getName();
		}

	}

	private void selectProblem_type() {
		if (pdictarray == null) {
			loadDictArray();
		}
		// With an empty dictionary no dialog is opened.
		if (pdictarray.length == 0)
			return;
		// The problem-type field is handed to the dialog together with the names.
		new RadioDialog(this, this.getString(R.string.toast_dict_sel_problem), pdictarray, edtproblem_type).show();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		display = getWindowManager().getDefaultDisplay();
		
		setContentView(R.layout.problems);

		topLeftBtn = (TextView) findViewById(R.id.topLeftBtn);
		topLeftBtn.setBackgroundResource(R.drawable.back_selector);
		topLeftBtn.setOnClickListener(listener);

		// Must come before initCtrlStatus, whose count filters on employee_name.
		employee = this.getEmployeeInfo();
		this.k_no = employee.getKno();
		this.uid = employee.getUid();
		this.site_id = employee.getSite_id();
		this.site_name = employee.getSite_name();
		this.employee_id = employee.getEmployee_id();
		this.employee_name = employee.getEmployee_name();
		scan_title = this.getResources().getString(R.string.tab_problems);

		edtbill_no = (EditText) findViewById(R.id.edtbill_no);
		edtproblem_type = (EditText) findViewById(R.id.edtproblem_type);

		btnsave = (Button) findViewById(R.id.btnsave);
		btnsave.setOnClickListener(listener);
		btnupload = (Button) findViewById(R.id.btnupload);
		btnupload.setOnClickListener(listener);
		btncamera = (ImageView) findViewById(R.id.btn_camera);
		btncamera.setOnClickListener(listener);
		img_problem_type = (ImageView) findViewById(R.id.img_problem_type);
		img_problem_type.setOnClickListener(listener);

		localDao = new LocalScansDao(this);
		maplocal = new HashMap<String, Object>();
		scansDao = new ScansDao(this);

		// 加载字典表
		this.dictDao = new LocalDictsDao(this);
		// Set before initCtrlStatus, which writes this default into the problem-type field.
		def_problem_type_name = "";

		initCtrlStatus();

		// 初始化导入界面控件状态
		topRightBtn = (TextView) findViewById(R.id.topRightBtn);
		topRightBtn.setBackgroundResource(R.drawable.download_selector);
		// Sets up the download button in the top-right corner using this user's k_no and uid.
		invokeDao = GetInvokeDao();
		invokeDao.InitDownloadVarStatus(this, this.k_no, this.uid, topRightBtn);
		invokeDao.initDownloadCtrlstatus(topRightBtn);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// On RESULT_OK a result made only of letters and digits (or empty) is used as is;
		// otherwise the text before the first ';' is kept, e.g. "AB123;X9" becomes "AB123" without
		// its characters being checked again. A result with no ';' shows a wrong-number toast and
		// clears the field.
		switch (resultCode) {
		case RESULT_OK:
			Bundle bundle = intent.getExtras();
			String scanResult = bundle.getString("result");
			boolean isNumeric = scanResult.matches("^[0-9a-zA-Z]*$");
			if (!isNumeric) {// 首先判断获取到的条形码类型，并从中截取出有用字符串
				int pos = scanResult.indexOf(";");
				if (pos > -1) {
					scanResult = scanResult.substring(0, pos);
					isNumeric = true;
				} else {
					isNumeric = false;
					Toast.makeText(this, R.string.wrong_waybill_number, Toast.LENGTH_SHORT).show();
				}
			}
			if (isNumeric) {
				edtbill_no.setText(scanResult);
				// An accepted scan also resets the problem type to its default.
				edtproblem_type.setText(this.def_problem_type_name);
			} else {
				edtbill_no.setText("");
			}
			break;
		case RESULT_CANCELED:
			// On cancel the failure hint goes into the bill field's hint, not into its text.
			edtbill_no.setHint(R.string.hint_scan_fail);
			break;
		}
	}

	/**
	 * Set to false when the user cancels either progress dialog.
	 */
	private boolean dialogMark = true;

	/**
	 * Both fields must be non-empty before anything is written; each check shows its own toast and
	 * returns.
	 */
	private void savedata() {
		String bill_no = edtbill_no.getText().toString();
		if (isEmpty(new String[] { bill_no })) {
			Toast.makeText(this, R.string.b_must_input_bill_no, Toast.LENGTH_SHORT).show();
			return;
		}

		String problem_type_name = edtproblem_type.getText().toString();
		if (isEmpty(problem_type_name)) {
			Toast.makeText(this, R.string.b_must_input_problem_type_name, Toast.LENGTH_SHORT).show();
			return;
		}

		this.queryDialog = new ProgressDialog(this);
		this.queryDialog.setMessage(getString(R.string.login_wait));
		this.queryDialog.setIndeterminate(false);
		// Cancelling only closes the dialog and clears dialogMark; the worker thread keeps
		// running.
		this.queryDialog.setCancelable(true);
		this.queryDialog.setCanceledOnTouchOutside(false);
		Window dialogWindow = queryDialog.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		lp.alpha = 0.8f;
		dialogWindow.setAttributes(lp);
		queryDialog.setOnCancelListener(new OnCancelListener() {
			public void onCancel(DialogInterface arg0) {
				dialogMark = false;
			}
		});
		this.queryDialog.show();
		try {
			final LocalScans scans = new LocalScans();
			// A dashless UUID gives a 32-character hex id, which is also the key later passed to
			// del after upload.
			scans.setId(UUID.randomUUID().toString().replaceAll("-", ""));
			scans.setK_no(this.k_no);
			scans.setScan_type(this.getResources().getString(R.string.scan_type_problems));
			Date myDate = new Date();
			scans.setScan_at(new Timestamp(myDate.getTime()));
			scans.setSite_id(this.site_id);
			scans.setSite_name(this.site_name);
			// The bill number is stored in cc and the problem type in rem; the fields with no
			// meaning here are set to zero or empty strings.
			scans.setCc(bill_no);
			scans.setPiece(0);
			scans.setWeight(0.0);
			scans.setClass_type("");
			scans.setTraffic_type("");
			scans.setCc_type("");
			scans.setGoods_type("");
			scans.setRec_man(this.employee_name);
			scans.setRec_at(new Timestamp(myDate.getTime()));
			scans.setRec_tag(3);
			scans.setRem(problem_type_name);
			scans.setEmployee_id("");
			scans.setEmployee_name("");
			scans.setPre_next_site_id("");
			scans.setPre_next_site_name("");
			scans.setGoods_payment(0.0);
			scans.setB_back(0);
			scans.setDest_name("");
			scans.setSign_man("");

			// The outer catch covers only building the record; the add, the message and the
			// dismiss happen on this thread.
			new Thread() {
				public void run() {
					localDao.add(scans);
					handler.sendEmptyMessage(msg_save_successful);
					queryDialog.dismiss();
				}
			}.start();

		} catch (Exception ex) {
			Toast.makeText(this, ex.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Reads every local problem record for this employee, builds the payload, and keeps the ids in
	 * args in the same order so that exactly the uploaded rows can be deleted.
	 */
	private void uploaddata() {
		maplocal.clear();
		maplocal.put("scan_type", this.getResources().getString(R.string.scan_type_problems));
		maplocal.put("rec_man", employee_name);

		List<LocalScans> all = null;
		try {
			all = localDao.get(maplocal);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Returning here on an empty list means the loop below always adds at least one object.
		if (all.size() == 0) {
			Toast.makeText(this, R.string.no_localdata_need_upload, Toast.LENGTH_SHORT).show();
			return;
		}
		final String[] args = new String[all.size()];
		int i = -1;
		String jsonstr = "'data':[";
		for (LocalScans obj : all) {
			i += 1;
			args[i] = obj.getId();
			// Only the bill number and the remark pass through KDCommon.escapeValue; all other
			// values are inserted as they are.
			String tjson = "{'id':'" + obj.getId() + "','k_no':" + obj.getK_no() + ",'scan_type':'"
					+ obj.getScan_type() + "','scan_at':'" + obj.getScan_at().toString() + "','site_id':'"
					+ obj.getSite_id() + "','site_name':'" + obj.getSite_name() + "','bill_no':'" + KDCommon.escapeValue(obj.getCc())
					+ "','piece':" + obj.getPiece() + ",'weight': " + obj.getWeight() + ",'class_type':'"
					+ obj.getClass_type() + "','traffic_type':'" + obj.getTraffic_type() + "','cc_type':'"
					+ obj.getCc_type() + "','goods_type':'" + obj.getGoods_type() + "','rec_man':'" + obj.getRec_man()
					+ "','rec_at':'" + obj.getRec_at().toString() + "','rec_tag':" + obj.getRec_tag() + ",'rem':'"
					+ KDCommon.escapeValue(obj.getRem()) + "','employee_id':'" + obj.getEmployee_id() + "','employee_name':'"
					+ obj.getEmployee_name() + "','pre_next_site_id':'" + obj.getPre_next_site_id()
					+ "','pre_next_site_name':'" + obj.getPre_next_site_name() + "','goods_payment':"
					+ obj.getGoods_payment() + ",'b_back':" + obj.getB_back() + ",'dest_name':'" + obj.getDest_name()
					+ "','sign_man':'" + obj.getSign_man() + "'}";
			jsonstr += tjson + ",";
		}
		// Drops the trailing comma and closes the array, e.g. "'data':[{a},{b}," becomes
		// "'data':[{a},{b}]".
		if (all.size() > 0) {
			jsonstr = jsonstr.substring(0, jsonstr.length() - 1) + "]";
		} else {
			jsonstr += "]";
		}
		// Wraps the array with the user's uid and a status of '0'.
		final String udata = "{'uid':'" + this.uid + "','status':'0'," + jsonstr + "}";
		try {
			this.queryDialog = new ProgressDialog(this);
			this.queryDialog.setMessage(getString(R.string.hint_upload_wait));
			this.queryDialog.setIndeterminate(false);
			this.queryDialog.setCancelable(true);
			this.queryDialog.setCanceledOnTouchOutside(false);
			Window dialogWindow = queryDialog.getWindow();
			WindowManager.LayoutParams lp = dialogWindow.getAttributes();
			lp.alpha = 0.8f;
			dialogWindow.setAttributes(lp);
			queryDialog.setOnCancelListener(new OnCancelListener() {
				public void onCancel(DialogInterface arg0) {
					dialogMark = false;
				}
			});
			this.queryDialog.show();
			new Thread() {
				public void run() {
					// Local rows are deleted only after uploadscans reports success, so a failed
					// upload leaves them in place for a later one.
					ResultDesc uploaded = scansDao.uploadscans(udata);
					if (uploaded.isSuccess()) {
						localDao.del(args);
						handler.sendEmptyMessage(msg_upload_successful);
					} else {
						handler.obtainMessage(msg_upload_failed, uploaded.getDesc()).sendToTarget();
					}
					queryDialog.dismiss();
				}
			}.start();
		} catch (Exception ex) {
			Toast.makeText(this, ex.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * Shows a dialog with the given phone number; confirming opens the dialer with a tel: URI and
	 * closes the dialog, and cancelling only closes it.
	 */
	private void dialogView(final String tel){
		final Dialog dialog = new Dialog(this, R.style.mask_dialog);	
		LinearLayout layout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.tel_dialog, null);
		// The dialog is 90 percent of the display width, e.g. 1080 pixels gives 972.
		dialog.setContentView(layout, new LinearLayout.LayoutParams((int) (display.getWidth()*0.9), LinearLayout.LayoutParams.MATCH_PARENT));
		TextView num_view=(TextView)layout.findViewById(R.id.dialog_news);
		num_view.setText(tel);
		TextView email_btn=(TextView)layout.findViewById(R.id.queding);
		email_btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// ACTION_DIAL fills in the number in the dialer without placing the call.
				Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + tel));
		        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);   
		        startActivity(intent); 
				dialog.dismiss();
			}
		});
		TextView close_btn=(TextView)layout.findViewById(R.id.quxiao);
		close_btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
		
	
	}
	
	
}
