/*
 * Base for fragment-hosting screens that always need a login. onCreate first reads the employee,
 * then the app constants, and builds uparam_base with the site id but no from_way. If no one is
 * logged in it shows a dialog that cannot be cancelled and leads to login. Finally it calls
 * initData, getData and queryData in that order. getMainActivity hands out the HomeActivity held
 * by MyApplication, so fragments and screens can reach the home screen.
 */
package com.fenrotro.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.fenrotro.activity.logon.LoginActivity;
import com.fenrotro.activity.main.HomeActivity;
import com.fenrotro.bean.CustomerInfo;
import com.fenrotro.bean.EmployeeInfo;
import com.fenrotro.dao.InvokeDao;
import com.fenrotro.util.SysCache;
import com.teldavio.jyhk88.R;

import java.text.SimpleDateFormat;
import java.util.Date;

public class BaseSlidingActivity extends FragmentActivity {
	protected ProgressDialog queryDialog;

	protected SharedPreferences preferences;

	public final static int msg_getdata_successful = 1;
	public final static int msg_querydata_successful = 2;

	public final static int msg_commitdata_successful = 11;
	public final static int msg_editdata_successful = 12;
	public final static int msg_newdata_successful = 13;

	/**
	 * Operation codes 31 and 32 match BaseNormalActivity but not BaseActivity's 51 and 52.
	 */
	public final static int OP_NEW = 31;
	public final static int OP_EDIT = 32;


	protected ImageView back;
	protected Bundle fbundle;
	protected String fapp_name;
	protected Integer fk_no;
	protected String fweb_name;

	protected EmployeeInfo employee = null;
	// -------------------------------
	protected String uparam_base; // u后缀代表外部传入的参数
	// -------------------------------

	// 查询
	protected void queryData() {

	}

	protected void getData() {

	}
	// 保存
	protected void saveData() {

	}

	protected void CommitData() {

	}

	// app全局变量 初始化
	protected  void initData(){
		
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Read before the parameters are built, because uparam_base needs the site id.
		employee = getEmployeeInfo();
		fk_no = Integer.parseInt(this.getResources().getString(R.string.app_kno));
		fweb_name = this.getResources().getString(R.string.web_name);
		fapp_name = this.getResources().getString(R.string.app_name);
		// For example, site id 3 appends ",'usite_id':'3'". With no employee the value is '' and
		// the login dialog below also appears.
		uparam_base = SysCache.getInstance().parame_base() + ",'usite_id':'"+(employee == null ? "" : employee.getSite_id())+"'";


		// There is no public mode here, so every screen built on this class checks the login.
		// onCreate still goes on to the hooks after the dialog is shown.
		if (employee == null || isEmpty(employee.getEmployee_name())  ) {
			// A parent activity, if present, owns the window that the dialog attaches to.
			Activity mainActivity = this.getParent();
			if (mainActivity == null)
				mainActivity = this;
			AlertDialog.Builder dialog = new AlertDialog.Builder(mainActivity);
			dialog.setTitle(R.string.login);
			dialog.setMessage(R.string.not_login);
			dialog.setIcon(android.R.drawable.ic_dialog_info);
			dialog.setCancelable(false);
			dialog.setPositiveButton(R.string.goLogin, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					Intent intent = new Intent(BaseSlidingActivity.this, LoginActivity.class);
					BaseSlidingActivity.this.startActivity(intent);
					BaseSlidingActivity.this.finish();
				}
			});
			dialog.show();
		}

		// Null when the intent carries no extras.
		fbundle = getIntent().getExtras();

		// 初始化全局变量

		initData();
		// The hooks run after the login check, so they may see a null employee.
		getData();

		queryData(); // 查詢接口

	}

	/**
	 * True on the first null or whitespace-only argument, and false when called with no arguments.
	 */
	protected boolean isEmpty(String... value) {
		for (String str : value) {
			if (str == null || str.trim().length() < 1) {
				return true;
			}
		}
		return false;
	}

	protected void promptInfo(String info) {
		Toast.makeText(this, info, Toast.LENGTH_SHORT).show();
	}

	public EmployeeInfo getEmployeeInfo() {
		return ((MyApplication) this.getApplication()).getEmployee();
	}

	/**
	 * Returns whatever HomeActivity MyApplication currently holds, which can be null if none has
	 * been stored.
	 */
	public HomeActivity getMainActivity() {
		return ((MyApplication) this.getApplication()).getmMainActivity();
	}
	
	// 取得直接调用类
	public InvokeDao GetInvokeDao() {
		return ((MyApplication) this.getApplication()).getInvokeDao();
	}

	public void saveCustomerInfo(CustomerInfo customer) {
		((MyApplication) this.getApplication()).setCustomerInfo(customer);
	}

	public CustomerInfo getCustomerInfo() {
		return ((MyApplication) this.getApplication()).getCustomerInfo();
	}

	// / <summary>
	// / 取得当前时间,需要传入时间格式化样式,如yyyy-MM-dd HH:mm:ss
	// / </summary>
	protected String getCurrencyTimeString(String sFormat) {
		// Formats the current time in the default locale. A bad pattern throws
		// IllegalArgumentException.
		SimpleDateFormat fmt = new SimpleDateFormat(sFormat);
		return fmt.format(new Date());
	}

	/**
	 * 实现隐藏输入法方法
	 * 
	 * @param activity
	 */
	public void hideInputMethod(Activity activity) {
		// 隐藏输入法
		View focus_current = activity.getCurrentFocus();
		// Only a focused view provides the window token needed to hide the keyboard.
		if (focus_current != null)// 解决快速按返回时InputManager为空的问题
		{
			InputMethodManager inputmanger = (InputMethodManager) activity.getApplicationContext().getSystemService(Activity.INPUT_METHOD_SERVICE);
			// 隐藏软键盘
			try {
				inputmanger.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);// HIDE_NOT_ALWAYS:非必须的,不是绝对的硬性显示，这只是作为一种建议，
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Uses the decor view's token, so it works even when no view has focus. Exceptions are
	 * swallowed.
	 */
	public void hideInputMethod() {
		try {
			// hideSoftInputFromWindow only hides; it never opens the keyboard.
			InputMethodManager imm = ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE));
			if (imm.isActive()) {
				// 隐藏软键盘
				imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			}
		} catch (Exception ex) {
		}
	}
}
