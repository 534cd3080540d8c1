/*
 * Collects the rest of a user's profile (contact name, phone, city, address, postcode) and uploads
 * it together with the ids and email fields passed in the intent extras. onCreate lays out the
 * form, hides the city and postcode rows unless the kb_gj resource is "1", and stores the extras.
 * On commit, updatedata requires a contact name, builds a single-quoted JSON-like body and calls
 * the DAO on a worker thread. The handler shows the outcome, and on success it returns code 0xB to
 * the caller and closes.
 */
package com.fenrotro.activity.logon;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenrotro.bean.EmployeeInfo;
import com.fenrotro.bean.ResultDesc;
import com.fenrotro.dao.KhanDao;
import com.fenrotro.util.JsonRNT;
import com.teldavio.jyhk88.R;

public class ListUserInfoRegActivity extends Activity {
	
	/**
	 * Used both as the handler message code and as the activity result on success, so a caller
	 * must check for 0xB rather than RESULT_OK.
	 */
	public static final int msg_upload_successful = 0xB;
	
	private KhanDao khanDao;
	AlertDialog mLoading;
	
	private Bundle fbundle = null;

	protected EmployeeInfo employee = null;

	private Integer g_b_email = 0;


	//收，寄件人信息
	private EditText edtacc_man;
	private EditText edtacc_phone;
	private EditText edtacc_city;
	private EditText edtacc_addr;
	private EditText edtacc_postcode;


	private ResultDesc result;

	/**
	 * When the address field's editor action arrives as IME_ACTION_UNSPECIFIED, focus moves to the
	 * postcode field; returning false lets the default action still run.
	 */
	private TextView.OnEditorActionListener edtlistener = new TextView.OnEditorActionListener() {
		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			int vwId = v.getId();
			if(vwId==R.id.edtacc_addr) {
				if(actionId==EditorInfo.IME_ACTION_UNSPECIFIED){
					edtacc_postcode.requestFocus();
				}
			}
			return false;
		}
	};

	/** 控件事件监听 */
	private View.OnClickListener listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
				int vwId = v.getId();
				if(vwId==R.id.btnCommit) {
					updatedata();
				}
		}
	};

	/**
	 * Set to false when the progress dialog is cancelled, so the handler ignores the next upload
	 * reply and resets the flag.
	 */
	private boolean dialogMark = true;
	/**
	 * 操作异步处理
	 */
	@SuppressWarnings("unused")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == msg_upload_successful) {
				
				if(!dialogMark) {
					dialogMark = true;
					return;
				}
				
				if(result.isSuccess()){
					Toast.makeText( ListUserInfoRegActivity.this, R.string.hint_save_successful,
							Toast.LENGTH_SHORT).show();
					// The result is 0xB, not RESULT_OK, and the screen only closes after a
					// successful save.
					setResult(msg_upload_successful);
					finish();
				}else{
					Toast.makeText(ListUserInfoRegActivity.this, result.getDesc(),
							Toast.LENGTH_SHORT).show();
				}
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initData();
		getData();
	}
	private void initData() {
		setContentView(R.layout.list_userinforeg);

		RelativeLayout layout_status = (RelativeLayout) findViewById(R.id.layout_status);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
			Window window = getWindow();
			window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}else
			layout_status.setVisibility(View.GONE);
		
		TextView txtv = (TextView) findViewById(R.id.topLeftBtn);
		txtv.setBackgroundResource(R.drawable.nav_logo);
		txtv = (TextView) findViewById(R.id.topTitle);
		txtv.setText(R.string.reg_hint_fullinfo);
		//接收用户信息
		fbundle = getIntent().getExtras();

		initDataInfo();
		Button btn = (Button) findViewById(R.id.btnCommit);
		btn.setOnClickListener(listener);
	}
	
	private void initDataInfo(){
		edtacc_man = (EditText) findViewById(R.id.edtacc_man);
		edtacc_phone = (EditText) findViewById(R.id.edtacc_phone);
		edtacc_city = (EditText) findViewById(R.id.edtacc_city);
		edtacc_addr = (EditText) findViewById(R.id.edtacc_addr);
		edtacc_postcode = (EditText) findViewById(R.id.edtacc_postcode);
		edtacc_addr.setOnEditorActionListener(edtlistener);
	
		// Hiding the rows does not remove the fields, so city and postcode are still read and
		// sent, usually as empty text.
		if(!"1".equals(this.getResources().getString(R.string.kb_gj))){
			RelativeLayout view = (RelativeLayout) findViewById(R.id.itemacc_city);
			view.setVisibility(View.GONE);
			RelativeLayout view1 = (RelativeLayout) findViewById(R.id.itemacc_postcode);
			view1.setVisibility(View.GONE);
			
			View viewv = findViewById(R.id.lineacc_addr);
			viewv.setVisibility(View.GONE);
			viewv = findViewById(R.id.lineacc_city);
			viewv.setVisibility(View.GONE);
		}
	}
	
	/**
	 * 初始化数据
	 */
	private void getData(){
		khanDao = new KhanDao(ListUserInfoRegActivity.this);
	}
	
	/**
	 * 上传部分用户数据信息，如新增地址
	 */
	private void updatedata(){
		String acc_phone = edtacc_phone.getText().toString();
		String acc_man = edtacc_man.getText().toString();
		String acc_addr = edtacc_addr.getText().toString();
		String acc_city = edtacc_city.getText().toString();
		String acc_postcode = edtacc_postcode.getText().toString();
		
		String ulink_wx = fbundle.getString("ulink_wx");
		String uemail = fbundle.getString("uemail");
		String ub_email = fbundle.getString("ub_email");

		//检测收件人地址是否含有特殊字符,并转rnt
		String uaddr = JsonRNT.getInstance().rntEncode(acc_addr);
		// Only the contact name is required, and the check runs before the dialog opens, so a
		// rejected form shows just the toast.
		if("".equals(acc_man)){
			Toast.makeText(this, R.string.b_must_input_acc_man,
					Toast.LENGTH_SHORT).show();
			return;
		}

		final ProgressDialog progressDlg = new ProgressDialog(ListUserInfoRegActivity.this);
		// 正在加载进度
		progressDlg.setMessage(getString(R.string.tle_loading));
		progressDlg.setIndeterminate(false);
		progressDlg.setCancelable(true);
		progressDlg.setCanceledOnTouchOutside(false);
		Window window = progressDlg.getWindow();
		WindowManager.LayoutParams wl = window.getAttributes();
		wl.alpha = 0.85f;
		window.setAttributes(wl);
		progressDlg.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				dialogMark = false;
			}
		});
		progressDlg.show();
		
		String uweb_name = this.getResources().getString(R.string.web_name);
		String kno = this.getResources().getString(R.string.app_kno);
		String uid = fbundle.getString("uid");
		String uname_id = fbundle.getString("uname_id");
		String usite_id = fbundle.getString("usite_id");
		
		// Nation is always sent empty. A missing extra makes escapeJsonValue return null, which
		// string concatenation turns into the text null; for example, with no uemail the body gets
		// 'email':'null'.
		String uparam = "'k_no':'"+kno+"','phone':'"+escapeJsonValue(acc_phone)+"','linkman':'"+escapeJsonValue(acc_man)+"'" +
				",'address':'"+uaddr+"','nation':'"+""+"','city':'"+escapeJsonValue(acc_city)+"','post_code':'"+escapeJsonValue(acc_postcode)+"'" +
				",'email':'"+escapeJsonValue(uemail)+"','b_email':'"+escapeJsonValue(ub_email)+"','link_wx':'"+escapeJsonValue(ulink_wx)+"'";
		// The ids and web name are added unescaped, and kno appears twice: quoted as k_no inside
		// uparam and bare as kno.
		final String udata_info = "{'uid':'"+uid+"','uname_id':'"+uname_id+"','usite_id':'"+usite_id
				+"','uweb_name':'"+ uweb_name+ "','kno':"+ kno +","+uparam+"}";
		System.out.println("uinfo:"+udata_info);
		new Thread() {
			@Override
			public void run() {
				// Runs off the main thread; result is stored before the message is posted, so the
				// handler reads this reply.
				result = khanDao.updateUserInfo(udata_info);
				handler.sendEmptyMessage(msg_upload_successful);
				progressDlg.dismiss();
			}
		}.start();
	}

	/** 转义单引号字符串值中的反斜杠和单引号 */
	private static String escapeJsonValue(String value) {
		if (value == null) {
			return null;
		}
		// Doubles backslashes before escaping quotes, so an input of x\' becomes x\\\' and the
		// added backslashes are not doubled again.
		return value.replace("\\", "\\\\").replace("'", "\\'");
	}
}
