/*
 * Records sign-off entries for bill numbers on the device and uploads them later as one batch. The
 * user types or scans a bill number and enters a signer name. savesigns writes a LocalScans row on
 * a worker thread. uploaddata gathers the stored rows for this scan type and employee, sends them
 * as one payload, and deletes them locally when the upload succeeds. Worker threads report back
 * through the handler, which resets the form with initCtrlStatus and then shows a toast through
 * hintHandler. onCreate must run first, because it fills the employee fields, views and DAOs that
 * every other method reads.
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

public class SignsActivity extends TabBaseActivity {

	/**
	 * Shown as text in the dial dialog, and prefixed with tel: to build the dial URI.
	 */
	public static final String SERVICE_HOTLINE = "0000-00000001";
	public static final String SALES_HOTLINE = "0000-00000002";

	/**
	 * Values for Message.what posted by the worker threads; msg_upload_failed also carries the
	 * server's description string in obj.
	 */
	public static final int msg_save_successful = 0;
	public static final int msg_upload_successful = 1;
	public static final int msg_upload_failed = 2;

	private LocalScansDao localDao = null;
	private ScansDao scansDao = null;

	private String scan_title;

	/**
	 * Filled once in onCreate from the logged-in employee; employee_name is used both as rec_man
	 * in saved rows and as the rec_man filter when counting and uploading, so saved rows are the
	 * ones later found.
	 */
	protected EmployeeInfo employee = null;
	private Integer k_no;
	private String uid;
	private String site_id;
	private String site_name;
	private String employee_id;
	private String employee_name;

	/**
	 * Shared query filter. initCtrlStatus and uploaddata each clear it and refill the same two
	 * keys before querying, so a stale key from one never leaks into the other.
	 */
	private Map<String, Object> maplocal = null;

	private Button btnsave;
	private Button btnupload;
	private EditText edtbill_no;
	private EditText edtsign_man;
	private Display display;
	private ImageView btncamera;		
	private TextView topTitle;

	private View.OnClickListener listener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			int id = view.getId();
			if (id == R.id.btnsave) {
				savesigns();
			} else if (id == R.id.btnupload) {
				uploaddata();
			} else if (id == R.id.btn_camera) {
				scansBarcode();
			} else if (id == R.id.serviceHotline) {
				dialogView(SERVICE_HOTLINE);
			}
		}
	};

	/**
	 * Built while the activity is constructed on the main thread, so it is bound to the main
	 * looper and may touch views. Both success codes reset the form; a failed upload leaves the
	 * typed values in place, and every code then reaches hintHandler.
	 */
	private Handler handler = new Handler() {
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
			hintHandler(msg);
		}
	};

	private boolean dialogMark = true;

	/**
	 * Refreshes the title with the number of local rows of this scan type recorded by this
	 * employee. If three such rows exist, the title reads the tab text followed by "(3)". If
	 * counting throws, the trace is printed and 0 is shown. Both inputs are then cleared and focus
	 * returns to the bill field for the next entry.
	 */
	private void initCtrlStatus() {
		maplocal.clear();
		maplocal.put("scan_type",
				getResources().getString(R.string.scan_type_signs));
		maplocal.put("rec_man", employee_name);
		int localnum = 0;
		try {
			localnum = localDao.count(maplocal);
		} catch (Exception e) {
			e.printStackTrace();
		}
		topTitle = (TextView) findViewById(R.id.topTitle);
		topTitle.setText(scan_title + "(" + localnum + ")");

		edtbill_no.setText("");
		edtsign_man.setText("");
		edtbill_no.setFocusable(true);
		edtbill_no.setFocusableInTouchMode(true);
		edtbill_no.requestFocus();
		edtbill_no.requestFocusFromTouch();
	}

	/**
	 * Order matters: the employee fields, views, localDao and maplocal must all exist before
	 * initCtrlStatus, which dereferences them.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WindowManager wm = this.getWindowManager();
		display = wm.getDefaultDisplay();
		setContentView(R.layout.signs);
		employee = this.getEmployeeInfo();
		k_no = employee.getKno();
		uid = employee.getUid();
		site_id = employee.getSite_id();
		site_name = employee.getSite_name();
		employee_id = employee.getEmployee_id();
		employee_name = employee.getEmployee_name();

		scan_title = getResources().getString(R.string.tab_signs);

		this.edtbill_no = (EditText) findViewById(R.id.edtbill_no);
		this.edtsign_man = (EditText) findViewById(R.id.edtsign_man);

		this.btnsave = (Button) findViewById(R.id.btnsave);
		this.btnsave.setOnClickListener(listener);
		this.btnupload = (Button) findViewById(R.id.btnupload);
		btnupload.setOnClickListener(listener);
		this.btncamera = (ImageView) findViewById(R.id.btn_camera);
		this.btncamera.setOnClickListener(listener);

		localDao = new LocalScansDao(this);
		maplocal = new HashMap<String, Object>();
		scansDao = new ScansDao(this);

		initCtrlStatus();

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (resultCode) {
		case RESULT_OK: // 正常情况
			Bundle bundle = data.getExtras();
			String sbarcode = bundle.getString("result");

			boolean isalnum = sbarcode.matches("^[0-9a-zA-Z]*$");
			boolean isvalid = false;
			if (isalnum == false) {
				// 只取分号前的部分作为运单号
				int size = sbarcode.indexOf(";");
				if (size > -1) {
					sbarcode = sbarcode.substring(0, size);
					isvalid = true;
				} else {
					Toast.makeText(this, R.string.wrong_waybill_number,
							Toast.LENGTH_SHORT).show();
				}
			} else {
				isvalid = true;
			}

			// On a valid scan the bill number is filled in and the signer field is cleared and
			// focused, so the user types the signer next.
			if (isvalid == true) {
				edtbill_no.setText(sbarcode);
				edtsign_man.setText("");
				edtsign_man.setFocusable(true);
				edtsign_man.setFocusableInTouchMode(true);
				edtsign_man.requestFocus();
				edtsign_man.requestFocusFromTouch();
			} else {
				edtbill_no.setText("");
			}
			break;
		// A cancelled scan sets only the hint, so it leaves the bill field's current text as it
		// is.
		case RESULT_CANCELED:
			// A cancelled scan shows the failure hint in the bill field as a hint, not as text.
			edtbill_no.setHint(R.string.hint_scan_fail);
			break;
		}
	}

	/**
	 * The scan result comes back through onActivityResult with request code 0.
	 */
	private void scansBarcode() {
		Intent scansBCIntent = new Intent(SignsActivity.this,
				CaptureActivity.class);
		startActivityForResult(scansBCIntent, 0);
	}

	/**
	 * Shows the toast for each handler message. For a failed upload the text comes from msg.obj,
	 * which holds the description returned by the upload call.
	 */
	private void hintHandler(Message msg) {

		switch (msg.what) {

		case msg_save_successful:
			Toast.makeText(SignsActivity.this, R.string.hint_save_successful,
					Toast.LENGTH_SHORT).show();
			break;

		case msg_upload_successful:
			Toast.makeText(SignsActivity.this,
					R.string.hint_upload_successful, Toast.LENGTH_SHORT).show();
			break;
		case msg_upload_failed:
			Toast.makeText(SignsActivity.this, (String) msg.obj, Toast.LENGTH_SHORT).show();
			break;

		default:
			break;
		}
	}

	/**
	 * Both fields are required and checked before any dialog appears. The row is built on the main
	 * thread, and only the database write runs on a worker thread.
	 */
	private void savesigns() {
		// save current data
		String sbill_no = edtbill_no.getText().toString();
		if (this.isEmpty(sbill_no)) {
			Toast.makeText(SignsActivity.this, R.string.b_must_input_bill_no,
					Toast.LENGTH_SHORT).show();
			return;
		}

		String sign_man = edtsign_man.getText().toString();
		if (this.isEmpty(sign_man)) {
			Toast.makeText(SignsActivity.this, R.string.b_must_input_sign_man,
					Toast.LENGTH_SHORT).show();
			return;
		}

		queryDialog = new ProgressDialog(SignsActivity.this);
		queryDialog.setMessage(SignsActivity.this
				.getString(R.string.login_wait)); // 设置进度条的提示信息
		queryDialog.setIndeterminate(false); // 设置此进度对话框是否应显示进度
		queryDialog.setCancelable(true); // 设置是否可以扭动取消
		queryDialog.setCanceledOnTouchOutside(false); // 设置用户能否点击窗口外取消
		WindowManager.LayoutParams lp = queryDialog.getWindow().getAttributes();
		lp.alpha = 0.8f; // 玻璃透明效果
		queryDialog.getWindow().setAttributes(lp);
		// 监听取消
		queryDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				dialogMark = false;
			}
		});
		queryDialog.show();
		try {
			final LocalScans local = new LocalScans();

			// A random UUID with its dashes removed gives a 32-character hex id, which uploaddata
			// later uses to delete exactly this row.
			String rowuid = UUID.randomUUID().toString().replaceAll("-", "");
			local.setId(rowuid);
			local.setK_no(k_no);
			local.setScan_type(getResources()
					.getString(R.string.scan_type_signs));
			// The same Date feeds both timestamps, so scan_at and rec_at are always equal for rows
			// saved here.
			Date date = new Date();
			Timestamp ts = new Timestamp(date.getTime());
			local.setScan_at(ts);
			local.setSite_id(site_id);
			local.setSite_name(site_name);
			local.setCc(sbill_no);
			// Fields this screen does not collect are saved as zero or empty strings, so the
			// payload built in uploaddata never concatenates a null into them.
			local.setPiece(0);
			local.setWeight(0.0);
			local.setClass_type("");
			local.setTraffic_type("");
			local.setCc_type("");
			local.setGoods_type("");
			// rec_man must equal employee_name, or the row would not match the filter in
			// initCtrlStatus and uploaddata.
			local.setRec_man(employee_name);
			local.setRec_at(new Timestamp(date.getTime()));
			local.setRec_tag(3);
			local.setRem("");
			local.setEmployee_id(employee_id);
			local.setEmployee_name(employee_name);
			local.setPre_next_site_id("");
			local.setPre_next_site_name("");
			local.setGoods_payment(0.0);
			local.setB_back(0);
			local.setDest_name("");
			local.setSign_man(sign_man);

			// The success message is posted before the progress dialog is dismissed; the form
			// reset runs on the main thread when the handler processes it.
			new Thread() {
				public void run() {
					localDao.add(local);

					// 提示更新手机环境数据
					handler.sendEmptyMessage(SignsActivity.msg_save_successful);

					queryDialog.dismiss();
				};
			}.start();

		} catch (Exception e) {
			Toast.makeText(this, e.getLocalizedMessage(), Toast.LENGTH_SHORT)
					.show();
		}
	}

	/**
	 * Uploads every locally stored sign-off row of this employee in one request, then removes
	 * those rows from the device if the server accepts them.
	 */
	private void uploaddata() {

		maplocal.clear();
		maplocal.put("scan_type",
				getResources().getString(R.string.scan_type_signs));
		maplocal.put("rec_man", employee_name);
		List<LocalScans> lstlocaldata = null;
		try {
			lstlocaldata = localDao.get(maplocal);
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (lstlocaldata.size() == 0) {
			Toast.makeText(SignsActivity.this,
					R.string.no_localdata_need_upload, Toast.LENGTH_SHORT)
					.show();
			return;
		}

		// Ids are captured in list order alongside the payload, so only the rows actually sent are
		// deleted, even if more rows are saved while the upload runs.
		String[] strids = new String[lstlocaldata.size()];
		int listindex = -1;
		// The payload is assembled by hand. Strings are in single quotes, while numbers and
		// booleans are bare. Quotes and backslashes in the bill number and signer are escaped;
		// other field values are inserted as they are.
		String pvalue = "'data':[";
		for (LocalScans localData : lstlocaldata) {

			String tempString = "";
			listindex++;
			strids[listindex] = localData.getId();

			tempString = "{'id':'" + localData.getId() + "'";
			tempString += ",'k_no':" + localData.getK_no();
			tempString += ",'scan_type':'" + localData.getScan_type() + "'";
			tempString += ",'scan_at':'" + localData.getScan_at().toString()
					+ "'";
			tempString += ",'site_id':'" + localData.getSite_id() + "'";
			tempString += ",'site_name':'" + localData.getSite_name() + "'";
			tempString += ",'bill_no':'" + KDCommon.escapeValue(localData.getCc()) + "'";
			tempString += ",'piece':" + localData.getPiece();
			tempString += ",'weight': " + localData.getWeight();
			tempString += ",'class_type':'" + localData.getClass_type() + "'";
			tempString += ",'traffic_type':'" + localData.getTraffic_type()
					+ "'";
			tempString += ",'cc_type':'" + localData.getCc_type() + "'";
			tempString += ",'goods_type':'" + localData.getGoods_type() + "'";
			tempString += ",'rec_man':'" + localData.getRec_man() + "'";
			tempString += ",'rec_at':'" + localData.getRec_at().toString()
					+ "'";
			tempString += ",'rec_tag':" + localData.getRec_tag();
			tempString += ",'rem':'" + localData.getRem() + "'";
			tempString += ",'employee_id':'" + localData.getEmployee_id() + "'";
			tempString += ",'employee_name':'" + localData.getEmployee_name()
					+ "'";
			tempString += ",'pre_next_site_id':'"
					+ localData.getPre_next_site_id() + "'";
			tempString += ",'pre_next_site_name':'"
					+ localData.getPre_next_site_name() + "'";
			tempString += ",'goods_payment':" + localData.getGoods_payment();
			tempString += ",'b_back':" + localData.getB_back();
			tempString += ",'dest_name':'" + localData.getDest_name() + "'";
			tempString += ",'sign_man':'" + KDCommon.escapeValue(localData.getSign_man()) + "'";
			tempString += "}";

			pvalue += tempString + ",";
		}

		// Drops the comma after the last object: "[{...},{...}," becomes "[{...},{...}".
		if (lstlocaldata.size() > 0) {
			pvalue = pvalue.substring(0, pvalue.length() - 1);
		}

		pvalue += "]";
		// The final shape is {'uid':'...','status':'0','data':[...]}, with uid taken from the
		// logged-in employee.
		String jsondata = "{'uid':'" + uid + "'," + "'status':'0'," + pvalue
				+ "}";

		final String udata = jsondata;
		final String[] args = strids;

		try {
			queryDialog = new ProgressDialog(SignsActivity.this);
			queryDialog.setMessage(SignsActivity.this
					.getString(R.string.hint_upload_wait)); // 设置进度条的提示信息
			queryDialog.setIndeterminate(false); // 设置此进度对话框是否应显示进度
			queryDialog.setCancelable(true); // 设置是否可以扭动取消
			queryDialog.setCanceledOnTouchOutside(false); // 设置用户能否点击窗口外取消
			WindowManager.LayoutParams lp = queryDialog.getWindow().getAttributes();
			lp.alpha = 0.8f; // 玻璃透明效果
			queryDialog.getWindow().setAttributes(lp);
			// 监听取消
			queryDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					dialogMark = false;
				}
			});
			queryDialog.show();

			// The upload runs before the local delete in the same thread. The rows are deleted
			// only when uploadscans reports success.
			new Thread() {
				public void run() {
					// On failure the local rows are kept, so the next press of upload sends them
					// again.
					ResultDesc uploaded = scansDao.uploadscans(udata);
					if (uploaded.isSuccess()) {
						localDao.del(args);

						// 提示更新手机环境数据
						handler.sendEmptyMessage(SignsActivity.msg_upload_successful);
					} else {
						handler.obtainMessage(msg_upload_failed, uploaded.getDesc()).sendToTarget();
					}

					queryDialog.dismiss();
				};
			}.start();

		} catch (Exception e) {
			Toast.makeText(this, e.getLocalizedMessage(), Toast.LENGTH_SHORT)
					.show();
		}

	}

	/**
	 * Builds a dialog 90% of the screen width, so a 1080-pixel-wide display gives 972 pixels. It
	 * shows the number and waits for a choice. Confirm opens the dialer prefilled with the number
	 * through ACTION_DIAL, which does not place the call itself. Cancel only closes the dialog.
	 */
	private void dialogView(final String tel) {
		final Dialog dialog = new Dialog(this, R.style.mask_dialog);
		LayoutInflater inflater = LayoutInflater.from(this);
		LinearLayout layout = (LinearLayout) inflater.inflate(
				R.layout.tel_dialog, null);
		dialog.setContentView(layout, new LinearLayout.LayoutParams(
				(int) (display.getWidth() * 0.9), LinearLayout.LayoutParams.FILL_PARENT));
		TextView dialog_news = (TextView) layout.findViewById(R.id.dialog_news);
		dialog_news.setText(tel);
		TextView qd = (TextView) layout.findViewById(R.id.queding);
		TextView qx = (TextView) layout.findViewById(R.id.quxiao);
		qd.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent dialIntent = new Intent(android.content.Intent.ACTION_DIAL,
						Uri.parse("tel:" + tel));
				dialIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(dialIntent);
				dialog.dismiss();
			}
		});
		qx.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				dialog.dismiss();
			}
		});
		dialog.show();
	}

}
