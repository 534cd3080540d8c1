/*
 * Runs the login screen: it prefills the credentials from the first stored user, checks that both
 * fields are filled, gets a device ID (asking for permission first if needed), then calls the
 * employee and customer login services on a worker thread. Each worker thread stores its result in
 * the shared resultDesc field and posts a message to handler. The handler runs on the UI thread
 * and either opens HomeActivity, shows an error, or starts a forced update. Permission callbacks
 * re-run login() or uploadlog() once access is granted. A history popup, a forgot-password dialog
 * and an exit dialog are built on demand, and each is wired to the shared click listener.
 */
package com.fenrotro.activity.logon;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.fenrotro.activity.MyApplication;
import com.fenrotro.activity.RegiesterActivity;
import com.fenrotro.activity.UpdateAppActivity;
import com.fenrotro.activity.main.HomeActivity;
import com.fenrotro.adapter.UserAdapter;
import com.fenrotro.bean.CustomerInfo;
import com.fenrotro.bean.EmployeeInfo;
import com.fenrotro.bean.ResultDesc;
import com.fenrotro.dao.CustomerInfoDao;
import com.fenrotro.dao.TestHTTPDao;
import com.fenrotro.dao.UserInfoDao;
import com.fenrotro.db.dao.UserDao;
import com.fenrotro.db.entity.GcdsInfo;
import com.fenrotro.db.entity.User;
import com.fenrotro.util.CrashHandler;
import com.fenrotro.util.KDDevice;
import com.fenrotro.util.SysCache;
import com.teldavio.jyhk88.R;

import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import org.codehaus.jettison.json.JSONArray;
import org.codehaus.jettison.json.JSONObject;

import pub.devrel.easypermissions.EasyPermissions;

@SuppressWarnings("deprecation")
public class LoginActivity extends Activity implements
		EasyPermissions.PermissionCallbacks {
	/**
	 * Request code used only by registration(); it equals LOGIN_REG (both 1), so onActivityResult
	 * treats results from either screen the same way.
	 */
	public static int REQUEST_REGISTRATION = 1;
	private Button btnlogon;
	private EditText edtuname, edtupwd;
	private CustomerInfoDao custInfoDao;
	private UserDao userDao;
	private UserInfoDao userInfoDao;
	private ImageView historicalUser;
	private ImageView forgetPassword;
	private View showView;
	private PopupWindow popupWindow;
	private ListView userList;
	public int width;
	private Display display;
	private WindowManager wm;
	private TextView lblgetupwd,lblureg;
	/**
	 * Request codes for startActivityForResult; a LOGIN_REG result carrying msg_upload_successful
	 * triggers an automatic login.
	 */
	private static final int LOGIN_REG = 1;
	private static final int LOGIN_BACKPWD = 2;
	private static int FORCE_UPDATE = 7;

	/**
	 * One listener dispatches on view id for the main layout and for the forget-password dialog's
	 * determine, empty and cancel views.
	 */
	private View.OnClickListener listener = new View.OnClickListener() {
		public void onClick(View v) {
			int id = v.getId();
			if (id == R.id.iv_historical_user) {
				ShowPopupWindow(historicalUser);
			} else if (id == R.id.iv_forget_pwd) {
				forgetPwssword();
			} else if (id == R.id.btn_logon) {
				login();
			} else if (id == R.id.btn_logonlog) {
				uploadlog();
			} else if (id == R.id.determine) {
				forgetPwdDetermine();
			} else if (id == R.id.empty) {
				// forgetName and forgetPwdDialog are assigned in forgetPwssword(), which is the
				// only place these dialog views get this listener, so they exist by the time these
				// branches run.
				forgetName.setText("");
			} else if (id == R.id.cancel) {
				forgetPwdDialog.dismiss();
			} else if (id == R.id.login_backpwd) {
				backPwd();
			} else if (id == R.id.login_ureg) {
				login_ureg();
			}
		}
	};
	/**
	 * Rationale text shown by EasyPermissions; onPermissionsGranted maps PERMISSION_PHONE_CODE
	 * back to login() and PERMISSION_STORAGE_CODE back to uploadlog().
	 */
	String PERMISSION_STORAGE_MSG = "请授予权限，否则影响部分使用功能";
	int PERMISSION_PHONE_CODE = 10001;
	String[] PERMS = new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE };
	
	int PERMISSION_STORAGE_CODE = 10002;
	String[] PERMS_STORAGE = new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE };

	/**
	 * Message codes posted to handler: LOGIN leads to loginHandler(), GETPASSWORD to a toast of
	 * the reply; msg_upload_successful is the result code expected back from registration.
	 */
	public static final int LOGIN = 0;
	public static final int GETPASSWORD = 1;
	public static final int msg_upload_successful = 11;
	private ProgressDialog queryDialog;
	private TestHTTPDao tddao;
	private ResultDesc resultDesc;
	private TextView topTitle;
	/**
	 * Set to false when the user cancels the progress dialog; loginHandler then drops the next
	 * login result and resets this to true.
	 */
	private boolean dialogMark = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 隐藏android系统的标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// 隐藏android系统电池等信息，实现全屏
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		setContentView(R.layout.login);

		TextView topLeft = (TextView) findViewById(R.id.topLeftBtn);
		topLeft.setBackgroundResource(R.drawable.k_co_logo);
		topTitle = (TextView) findViewById(R.id.topTitle);
		topTitle.setText(R.string.app_name);	
		//找回密码和帐号注册
		lblgetupwd=(TextView)this.findViewById(R.id.login_backpwd);
		lblureg=(TextView)this.findViewById(R.id.login_ureg);
		lblgetupwd.setOnClickListener(listener);
		lblureg.setOnClickListener(listener);

		// The DAOs must exist before readUserInfo() below, which reads through userDao.
		userDao = new UserDao(LoginActivity.this);
		custInfoDao = new CustomerInfoDao(LoginActivity.this);
		userInfoDao = new UserInfoDao(LoginActivity.this);

		// 历史用户
		historicalUser = (ImageView) findViewById(R.id.iv_historical_user);
		historicalUser.setOnClickListener(listener);
		// 忘记密码
		forgetPassword = (ImageView) findViewById(R.id.iv_forget_pwd);
		forgetPassword.setOnClickListener(listener);
		btnlogon = (Button) findViewById(R.id.btn_logon);
		btnlogon.setOnClickListener(listener);
		edtuname = (EditText) findViewById(R.id.et_name);
		edtupwd = (EditText) findViewById(R.id.et_password);

		wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
		display = getWindowManager().getDefaultDisplay();
		width = wm.getDefaultDisplay().getWidth();
		DisplayMetrics metric = new DisplayMetrics();

		// This later assignment overrides the one above; ShowPopupWindow uses half of this width
		// for the popup.
		width = getResources().getDisplayMetrics().widthPixels;

		// The popup view is inflated once and reused; each ShowPopupWindow call only swaps its
		// adapter.
		showView = LayoutInflater.from(LoginActivity.this).inflate(
				R.layout.historical_user_pop, null);
		userList = (ListView) showView.findViewById(R.id.lv_user_name);
		readUserInfo();
		Button logonlose = (Button) findViewById(R.id.btn_logonlog);
		logonlose.setOnClickListener(listener);
		CrashHandler.getInstance().init(this);
	}

	/**
	 * Fills the fields from the first record userDao returns; if that read throws or finds
	 * nothing, the fields stay empty. With a stored password such as "abc", the cursor is placed
	 * after it at position 3.
	 */
	private void readUserInfo() {
		User user = null;
		try {
			List<User> upages = userDao.get();
			if (upages != null && upages.size() > 0)
				user = upages.get(0);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (user != null) {
			edtuname.setText(user.getUserName());
			if (user.getPassword() != null) {
				edtupwd.setText(user.getPassword());
				edtupwd.setFocusable(true);
				edtupwd.requestFocus();
				edtupwd.setSelection(user.getPassword().length());
			}
		}
	}

	private void registration() {
		Intent registIntent = new Intent(LoginActivity.this,
				RegiesterActivity.class);
		startActivityForResult(registIntent, REQUEST_REGISTRATION);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Expects extras "uname" and "upwd" in the returned intent, then logs in with them right
		// away.
		if (requestCode == LOGIN_REG && resultCode == msg_upload_successful) {
			//增加注册成功后，调用登陆的方法
			Bundle bl = data.getExtras();
			edtuname.setText(bl.getString("uname"));
			edtupwd.setText(bl.getString("upwd"));
			login();
		}
	}

	/**
	 * 显示历史用户信息窗口
	 * 
	 * @param layout
	 */
	private void ShowPopupWindow(View layout) {
		try {
			List<User> luser = userDao.get();
			final UserAdapter adapter = new UserAdapter(this, luser,
					R.layout.history_user_list);
			userList.setAdapter(adapter);
			userList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					User loginUser = (User) parent.getItemAtPosition(position);
					edtuname.setText(loginUser.getUserName());
					edtupwd.setText(loginUser.getPassword());
					popupWindow.dismiss();
				}
			});

			userList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
				public boolean onItemLongClick(AdapterView<?> parent, View view,
						int position, long id) {
					User delUser = (User) parent.getItemAtPosition(position);
					showDel(delUser, adapter);
					return true;
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
		popupWindow = new PopupWindow(showView, width / 2,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		popupWindow.setBackgroundDrawable(new ColorDrawable(0));
		popupWindow.setOutsideTouchable(false);
		popupWindow.setFocusable(true);
		popupWindow.update();
		popupWindow.showAsDropDown(layout, 0, 0);
	}

	/**
	 * Confirmation dialog at 90% of screen width. Confirming deletes the user by name from the
	 * database, then from the adapter, and refreshes the list. If the database delete throws, the
	 * list is left unchanged. The dialog closes either way.
	 */
	private void showDel(final User curUser, final UserAdapter adapter) {
		final Dialog dialog = new Dialog(this, R.style.mask_dialog);
		LayoutInflater inflater = LayoutInflater.from(this);
		LinearLayout layout = (LinearLayout) inflater.inflate(
				R.layout.delete_dialog, null);
		dialog.setContentView(layout, new LinearLayout.LayoutParams((int) (display.getWidth() * 0.9), LinearLayout.LayoutParams.FILL_PARENT));
		// 提示标题
		TextView dialog_title = (TextView) layout
				.findViewById(R.id.dialog_title);
		dialog_title.setText(R.string.trompt);
		// 提示信息
		TextView del_info = (TextView) layout.findViewById(R.id.dialog_news);
		del_info.setText(R.string.delUserInfo);

		// 确定
		TextView queding = (TextView) layout.findViewById(R.id.determine);
		queding.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				try {
					userDao.del(curUser.getUserName());
					adapter.del(curUser);
					adapter.notifyDataSetChanged();
				} catch (Exception e) {

				}
				dialog.dismiss();
			}
		});

		TextView quxiao = (TextView) layout.findViewById(R.id.cancel);
		quxiao.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}
	
	/**
	 * 找回密码
	 */
	private void backPwd(){
		Intent intent=new Intent(LoginActivity.this,BackPwdActivity.class);
		Bundle bl=new Bundle();
		bl.putString("g_uname", edtuname.getText().toString().trim());
		intent.putExtras(bl);
		startActivityForResult(intent, LOGIN_BACKPWD);
	}

	// 忘记密码对话框
	private Dialog forgetPwdDialog;
	private TextView determine, cancel,empty;
	private EditText forgetName;

	private void forgetPwssword() {
		// Returns early while the dialog is already showing, so a second tap cannot stack another
		// one.
		if (forgetPwdDialog != null && forgetPwdDialog.isShowing()) {
			return;
		}

		View getPwdView = LayoutInflater.from(LoginActivity.this).inflate(
				R.layout.self_defining_input_dialog, null);	
		TextView title = (TextView) getPwdView.findViewById(R.id.title);
		title.setText(R.string.forgotPassword);
		
		// Every call inflates a new view and reassigns forgetName, determine, empty and cancel, so
		// the shared listener always acts on the dialog currently shown.
		forgetName = (EditText) getPwdView.findViewById(R.id.input);	
		forgetName.setHint(R.string.inputRegiestUserName);	
		//渲染当前的用户名
		String loginName=edtuname.getText().toString();
		if(!"".equals(loginName)){
			forgetName.setText(loginName);
		}
		determine = (TextView) getPwdView.findViewById(R.id.determine);
		determine.setOnClickListener(listener);
		empty=(TextView) getPwdView.findViewById(R.id.empty);
		empty.setOnClickListener(listener);
		cancel = (TextView) getPwdView.findViewById(R.id.cancel);
		cancel.setOnClickListener(listener);
		forgetPwdDialog = new Dialog(this);
		forgetPwdDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		forgetPwdDialog.setContentView(getPwdView);
		forgetPwdDialog.setCanceledOnTouchOutside(false);
		forgetPwdDialog.show();

	}
	
	//用户帐号注册
	private void login_ureg(){
		// Started with LOGIN_REG so that a successful registration comes back to onActivityResult
		// and logs in automatically.
		Intent intent=new Intent(LoginActivity.this,RegActivity.class);
		Bundle bl=new Bundle();
		bl.putString("uid", this.toString());
		intent.putExtras(bl);
		startActivityForResult(intent, LOGIN_REG);
	}

	/**
	 * 网络测试
	 */
	private void testhttp() {
		this.tddao = new TestHTTPDao(LoginActivity.this);
		queryDialog = new ProgressDialog(this);
		queryDialog.setMessage(getString(R.string.login_wait));
		queryDialog.setIndeterminate(false);
		queryDialog.setCancelable(true);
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
		queryDialog.show();
		
		String jc="'uid':'402881874e99e11f014e99ebe2db0008','uname_id':'loc53ma8c6q9hcmibabl064uu4','usite_id':'loc5j02m46s4a732vispkfkiu4','kno':263";
		String data="'data':[{'id':'j0qphbqgk2qr5cumkseo9f41m3','scan_type':'上架','scan_at':'2015-07-17 16:00:00','site_id':'j0qph4ql679bik1000jutc4dq5','site_name':'服务中心','bc':'168932100001','rec_man':'张三','depot_name':'货柜1'}]";
		String p=jc+","+data;
		String udata_info="{"+p+"}";
		
		String url = "http://www.service.example:8080/"
				+ "pdaGCommitScan.action";

		new Thread() {
			@Override
			public void run() {
				resultDesc = tddao.testSimple(url, udata_info);
				handler.sendEmptyMessage(LOGIN);
				queryDialog.dismiss();
			}
		}.start();
	}

	/**
	 * Returns the device ID from KDDevice when the PERMS permission is held. Otherwise it asks for
	 * the permission and returns "", which makes login() stop; granting the permission calls
	 * login() again.
	 */
	private String getdeviceid() {
		TelephonyManager telManager = (TelephonyManager) this.getBaseContext()
				.getSystemService(Context.TELEPHONY_SERVICE);
		String deviceIdK = "";
		if (EasyPermissions.hasPermissions(this, PERMS)) {
			return KDDevice.getInstance().getDeviceID(telManager,
					this.getContentResolver(), this);
		}

		EasyPermissions.requestPermissions(
				this,
				PERMISSION_STORAGE_MSG,
				PERMISSION_PHONE_CODE, PERMS);

		System.out.println("deviceIdK = " + deviceIdK);

		return deviceIdK;
	}

	
	/**
	 * 日志上传
	 */
	private void uploadlog() {
		if (EasyPermissions.hasPermissions(this, PERMS_STORAGE)) {
			CrashHandler crash = CrashHandler.getInstance();
			crash.uploadExceptionsToServer(this);
		} else {
			EasyPermissions.requestPermissions(
					this,
					PERMISSION_STORAGE_MSG,
					PERMISSION_STORAGE_CODE, PERMS_STORAGE);
		}

	}

	/**
	 * The app_kno and app_kcfg string resources must hold integers; Integer.parseInt throws
	 * NumberFormatException otherwise.
	 */
	private void InitSysCha() {
		Integer kno = Integer.parseInt(getResources().getString(
				R.string.app_kno));
		Integer kcfg = Integer.parseInt(getResources().getString(
				R.string.app_kcfg));
		String webname = getResources().getString(R.string.web_name);
		SysCache sysCache = SysCache.getInstance();
		sysCache.init(kno, kcfg, webname);
	}

	/**
	 * 登陆，访问网络
	 */
	private void login() {

		SysCache sysCache = SysCache.getInstance();
		// A k_no of 0 is taken to mean the cache has not been set up yet, so it is filled from
		// resources only once.
		if (sysCache.getK_no() == 0) {
			InitSysCha();
		}
		String strkno = getResources().getString(R.string.app_kno);
		String strkcfg = getResources().getString(R.string.app_kcfg);

		Integer kno = Integer.parseInt(strkno);
		Integer kcfg = Integer.parseInt(strkcfg);

		String name = edtuname.getText().toString();
		if (name == null || "".equals(name)) {
			Toast.makeText(this, R.string.hintUserName, Toast.LENGTH_SHORT)
					.show();
			return;
		}

		String password = edtupwd.getText().toString();
		if (password == null || "".equals(password)) {
			Toast.makeText(this, R.string.hintPassword, Toast.LENGTH_SHORT)
					.show();
			return;
		}

		// 获取设备号。
		final String devicecode = getdeviceid();

		// An empty code means a permission request is pending; login() runs again from
		// onPermissionsGranted.
		if ("".equals(devicecode)){
			return;
		}
			

		// 获取app相关信息。
		MyApplication mymyApplication = (MyApplication) this.getApplication();
		String softVer = mymyApplication.getVersionCode_s();
		String SystemPackageName = mymyApplication.getSystemPackageName();
		String phoneInfo = android.os.Build.BRAND + Build.MODEL;
		String phoneRel = Build.VERSION.RELEASE;

		// The dialog can be cancelled with back; cancelling only sets dialogMark, and the network
		// call keeps running.
		queryDialog = new ProgressDialog(this);
		queryDialog.setMessage(getString(R.string.login_wait));
		queryDialog.setIndeterminate(false);
		queryDialog.setCancelable(true);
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
		queryDialog.show();
		// The same typed credentials are sent twice: as a customer login and as an employee login
		// that also carries app, device and OS details.
		final CustomerInfo customerInfo = new CustomerInfo();
		customerInfo.setLoginAccount(name);
		customerInfo.setCustPass(password);

		// 联网登陆
		final EmployeeInfo employeeInfo = new EmployeeInfo();
		employeeInfo.setKno(kno);
		employeeInfo.setKcfg(kcfg);
		employeeInfo.setUname(name);
		employeeInfo.setUpwd(password);
		employeeInfo.setClt_info(softVer);
		employeeInfo.setMac_info("android");
		employeeInfo.setMac_info(phoneInfo);
		employeeInfo.setToken(devicecode);
		employeeInfo.setP_name(SystemPackageName);
		employeeInfo.setMac_os(phoneRel);

		// 启动线程来验证用户名和密码的有效性。
		new Thread() {
			@Override
			public void run() {
				resultDesc = userInfoDao.login(employeeInfo);
				ResultDesc custDesc = custInfoDao.login(customerInfo);
				if (custDesc.isSuccess())
					((MyApplication) getApplication()).setCustomerInfo((CustomerInfo) custDesc.getData());
				handler.sendEmptyMessage(LOGIN);
				queryDialog.dismiss();
			}
		}.start();

	}

	/**
	 * Reads the "datacds" array from the login reply's second data slot and stores each entry as a
	 * GcdsInfo keyed by name, so a repeated name overwrites the earlier entry. It needs the
	 * employee already set in MyApplication. An exception stops the loop silently and keeps the
	 * entries added so far.
	 */
	private void HandlerAppGcds() {
		JSONObject jdata = (JSONObject) resultDesc.getData_two();
		try {
			JSONArray entries = jdata.getJSONArray("datacds");
			MyApplication myApplication = (MyApplication) this
					.getApplication();
			ConcurrentHashMap<String, GcdsInfo> lgcds = myApplication.getLgcds();
			Integer kno = myApplication.getEmployee().getKno();
			for (int i = 0; i < entries.length(); i++) {
				JSONObject entry = entries.getJSONObject(i);
				GcdsInfo ginfo = new GcdsInfo();
				ginfo.setId(entry.getString("id"));
				ginfo.setK_no(kno);
				ginfo.setName(entry.getString("name"));
				ginfo.setRev(entry.getString("rev"));
				lgcds.put(ginfo.getName(), ginfo);
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Starts UpdateAppActivity with the reply message, download URL and new version; the
	 * downloadFlags value matches FORCE_UPDATE.
	 */
	public void forceUpdate(String msg, String url, String newver) {
		Intent intent = new Intent(LoginActivity.this, UpdateAppActivity.class);
		Bundle bl = new Bundle();
		bl.putInt("downloadFlags", 7);
		bl.putString("newver", newver);
		bl.putString("updateInfo", msg);
		bl.putString("url", url);
		intent.putExtras(bl);
		startActivityForResult(intent, FORCE_UPDATE);

	}

	/**
	 * Created with no Looper argument while the activity is constructed on the main thread, so
	 * handleMessage runs on the UI thread and may touch views.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message message) {
			if (message.what == LOGIN)
				loginHandler();
			else if (message.what == GETPASSWORD)
				Toast.makeText(LoginActivity.this, resultDesc.getDesc(), Toast.LENGTH_LONG).show();
		}
	};

	/**
	 * Order matters: the cache and the employee are set before HandlerAppGcds reads the employee.
	 * The user is then saved for the next launch, and only after that is HomeActivity opened.
	 */
	private void loginHandler() {
		if(!dialogMark){
			dialogMark = true;
			return;
		}
		if (resultDesc.isSuccess()) {
			try {
				EmployeeInfo retEInfo = (EmployeeInfo) resultDesc.getData();

				SysCache sysCache = SysCache.getInstance();
				sysCache.initloginInfo(retEInfo.getUid(),
						retEInfo.getUname_id());

				MyApplication myApplication = (MyApplication) this
						.getApplication();
				myApplication.setEmployee(retEInfo);

				// 设置跟我们相关的信息
				HandlerAppGcds();

				// Saves the credentials typed on screen, which readUserInfo and the history popup
				// read on the next launch.
				User user = new User();
				user.setUserName(edtuname.getText().toString());
				user.setPassword(edtupwd.getText().toString());
				user.setSer_name("");
				userDao.add(user);

				Intent intent = new Intent(LoginActivity.this,
						HomeActivity.class);
				startActivity(intent);
				String promptok = "登录成功！\r\n"
						+ getResources().getString(R.string.app_name) + "欢迎您"
						+ retEInfo.getUname();
				Toast.makeText(this, promptok, Toast.LENGTH_LONG).show();
				// Finishing removes the login screen from the back stack, so pressing back on the
				// home screen does not return here.
				finish();
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			Toast.makeText(this, resultDesc.getDesc(),
					Toast.LENGTH_SHORT).show();
			// Code "707" means the reply's third data slot holds "p_url" and "ver" for a forced
			// update. If either key is missing, the exception is only printed.
			if ("707".equals(resultDesc.getCode())) {
				JSONObject jdata = (JSONObject) resultDesc.getData_three();
				try {
					forceUpdate(resultDesc.getDesc(),
							jdata.getString("p_url"),
							jdata.getString("ver"));
				} catch (Exception e) {
					System.out.println("e.toString() = " + e.toString());
				}

			}

		}
	}

	/**
	 * 忘记密码确定按钮响应函数，提交重置密码
	 */
	private void forgetPwdDetermine() {
		final String forget_in_uname1 = forgetName.getText().toString();
		//若为空
		if (forget_in_uname1 == null || "".equals(forget_in_uname1)) {
			Toast.makeText(this, R.string.hintUserName, Toast.LENGTH_SHORT)
					.show();
			return;
		}
		
		try {
			final ProgressDialog progress = new ProgressDialog(this);
			progress.setTitle(R.string.forgotPassword);
			progress.setMessage(getString(R.string.tle_submit_wait));
			progress.setIndeterminate(false);
			progress.setCancelable(false);
			progress.setCanceledOnTouchOutside(false);
			Window window = progress.getWindow();
			WindowManager.LayoutParams lp = window.getAttributes();
			lp.alpha = 0.85f;
			window.setAttributes(lp);
			progress.show();

			int kno1 = Integer.parseInt(getResources().getString(
					R.string.app_kno));
			String orderInfo = "'kno':'" + kno1 + "','uname':'"
					+ forget_in_uname1+"'";
			String orderInfo1 = "{" + orderInfo + "}";

			new Thread() {
				public void run() {

					resultDesc = custInfoDao
							.getBackUserPwd(orderInfo1);

					progress.dismiss();
					handler.sendEmptyMessage(GETPASSWORD);
				}
			}.start();
		} catch (Exception e) {
		}

	}

	/**
	 * Back asks for confirmation; confirming finishes the activity and ends the process, and
	 * cancelling just closes the dialog.
	 */
	@Override
	public void onBackPressed() {

		final Dialog dialog = new Dialog(this, R.style.exitapp_dialog);
		LayoutInflater inflater = LayoutInflater.from(this);
		LinearLayout layout = (LinearLayout) inflater.inflate(
				R.layout.exit_dialog, null);
		
		dialog.setContentView(layout, new LinearLayout.LayoutParams((int) (display.getWidth() * 0.8), LinearLayout.LayoutParams.FILL_PARENT));
		
		TextView queding = (TextView) layout.findViewById(R.id.queding);
		// 确定。
		queding.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish(); // finish activity
				System.exit(0); // exit app
			}
		});

		TextView quxiao = (TextView) layout.findViewById(R.id.quxiao);
		quxiao.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode,
			String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Hands the grant results to EasyPermissions, which calls onPermissionsGranted or
		// onPermissionsDenied below.
		EasyPermissions.onRequestPermissionsResult(requestCode, permissions,
				grantResults, this);
	}

	@Override
	public void onPermissionsGranted(int requestCode, List<String> perms) {
		// Repeats the action that was waiting for permission.
		if (requestCode == PERMISSION_PHONE_CODE) {
			login();
			return;
		}
		if (requestCode == PERMISSION_STORAGE_CODE) {
			uploadlog();
			return;
		}
	}

	/**
	 * Nothing happens on denial, so the login or log upload that needed the permission stays
	 * abandoned.
	 */
	@Override
	public void onPermissionsDenied(int requestCode, List<String> perms) {
		
	}
}
