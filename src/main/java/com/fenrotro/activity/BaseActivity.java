/*
 * Base for login-bound screens. onCreate runs a fixed sequence: initb_public lets a subclass set
 * b_public, then app constants are read from resources, the employee comes from MyApplication,
 * uparam_base is built, and a login prompt appears when no one is logged in. After that come the
 * subclass hooks initData, initStatusBG, getData and queryData, in that order. Subclasses fill in
 * the empty hooks. releaseData runs in onDestroy before the framework teardown.
 */
package com.fenrotro.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.fenrotro.activity.logon.LoginActivity;
import com.fenrotro.bean.CustomerInfo;
import com.fenrotro.bean.EmployeeInfo;
import com.fenrotro.dao.InvokeDao;
import com.fenrotro.util.SysCache;
import com.teldavio.jyhk88.R;

import java.text.SimpleDateFormat;
import java.util.Date;

public class BaseActivity extends Activity {
	protected ProgressDialog queryDialog;

	protected SharedPreferences preferences;

	/**
	 * Shared message codes for subclass handlers. Codes from 11 to 13 mark commits, edits and new
	 * records.
	 */
	public final static int msg_getdata_successful = 1;
	public final static int msg_querydata_successful = 2;

	public final static int msg_commitdata_successful = 11;
	public final static int msg_editdata_successful = 12;
	public final static int msg_newdata_successful = 13;

	/**
	 * Operation codes here are 50 to 53, which differ from the 31 and 32 used by the other base
	 * activities.
	 */
	public final static int OP_NEW = 51;
	public final static int OP_EDIT = 52;
	public final static int OP_SEL = 53;
	public final static int OP_USERCODE = 50;	
	public final static int MSG_USERCODE = 100;
	// ***********************************
	protected boolean b_public; //无需登陆的情况下使用 true,
	protected boolean fb_site_more;// 多仓模式

	protected ImageView back;
	protected Bundle fbundle;
	protected String fapp_name;
	protected String fapp_name_short;
	protected Integer fk_no;
	protected String fweb_name;

	protected EmployeeInfo employee = null;
	// -------------------------------
	protected String uparam_base; // u后缀代表外部传入的参数
	// -------------------------------

	// 查询
	protected void queryData() {

	}

	/**
	 * The empty hooks are called by onCreate after all base fields are set. Overriding one needs
	 * no call to super.
	 */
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
	
	/**
	 * Acts only on layouts that contain layout_status. From KitKat on, the status bar is made
	 * translucent so that view sits under it; on older versions the view is hidden.
	 */
	protected  void initStatusBG(){
		RelativeLayout layout_status = (RelativeLayout)findViewById(R.id.layout_status);
		if(null == layout_status)
			return ;
		//4.4以上
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        } else {
        	layout_status.setVisibility(View.GONE);
        }



	}
	@Override
	protected void onDestroy() {

		// releaseData runs while the activity is still intact, before the framework tears it down.
		releaseData();
		super.onDestroy();
	}


	protected void releaseData() {

	}
	
	/**
	 * Called first in onCreate, before b_public is read. A subclass that needs no login sets
	 * b_public to true here, because the field's default of false means a login is required.
	 */
	public void initb_public(){
		
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		initb_public();
		// Integer.parseInt throws NumberFormatException if the app_kno resource is not a plain
		// integer.
		fk_no = Integer.parseInt(this.getResources().getString(R.string.app_kno));
		fweb_name = this.getResources().getString(R.string.web_name);
		fapp_name = this.getResources().getString(R.string.app_name);
		// Removes both the simplified and the traditional spelling of the same word, so either
		// form of app_name yields the short name.
		fapp_name_short = fapp_name.replace("集运", "");//替换为空
		fapp_name_short = fapp_name_short.replace("集運", "");//替换为空



		employee = getEmployeeInfo();
		String usite_id = "";
		fb_site_more = false;

		if (employee != null) {
			usite_id = employee.getSite_id();
			// Calling equals on the literal means a null flag leaves multi-depot mode off. Only
			// the exact value "1" turns it on.
			if( "1".equals( employee.getB_more_depot() ) )
				fb_site_more= true;
		}
		
		if (!b_public) {// true不需要登陆
			// Appends the site and client fields to the cached base parameters. For example, site
			// id 3 adds ",'usite_id':'3','from_way':'android'". With no employee, usite_id is sent
			// as ''.
			uparam_base = SysCache.getInstance().parame_base() + ",'usite_id':'" + usite_id + "','from_way':'android'";

			// onCreate does not stop here, so the hooks below still run with employee possibly
			// null. The dialog cannot be cancelled, and its only button opens LoginActivity and
			// finishes this screen.
			if (employee == null || isEmpty(employee.getEmployee_name())) {
				System.out.println("ddddthis.getClass().getName() = " + this.getClass().getName());

				// When this activity is embedded in a parent activity, the dialog is built on the
				// parent, which owns the window.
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
						Intent intent = new Intent(BaseActivity.this, LoginActivity.class);
						BaseActivity.this.startActivity(intent);
						BaseActivity.this.finish();
					}
				});
				dialog.show();
			}

		} else {
			// public 的情况下，初始化为基本信息
			String uparam_base1 ="'uid':'','uname_id':'','kno':"+ fk_no +",'kcfg':"+fk_no+",'uweb_name':'"+fweb_name + "'";
			// In public mode the prefix above sends empty uid and uname_id, and fk_no unquoted for
			// both kno and kcfg. For example, app_kno 7 gives 'kno':7,'kcfg':7.
			uparam_base = uparam_base1 + ",'usite_id':'" + usite_id + "','from_way':'android'";
		}
		
		// Null when the intent carries no extras, so subclasses must check before reading it.
		fbundle = getIntent().getExtras();
		
		
		

		
		// 初始化全局变量

		initData();

		// 初始化状态栏
		initStatusBG();

		// getData runs before queryData, so a query can rely on whatever getData prepared.
		getData();

		queryData(); // 查詢接口

		
	}

	/**
	 * True as soon as any argument is null or only whitespace. For example, isEmpty("a", " ") is
	 * true, and a call with no arguments returns false.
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
		// Employee, customer, invoker and menu all live in MyApplication, so every screen shares
		// the same login state.
		return ((MyApplication) this.getApplication()).getEmployee();
	}

	public void showLeftMenu() {
		MyApplication myapp = ((MyApplication) this.getApplication());
		myapp.showLeftMenu();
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
		// Formats the current time with the given pattern in the default locale. An invalid
		// pattern throws IllegalArgumentException.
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
		// The keyboard is hidden only when some view has focus, because its window token is
		// needed.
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
	 * toggleSoftInput flips the keyboard state rather than only hiding it. It runs only while the
	 * input method is active, and any exception is swallowed.
	 */
	public void hideInputMethod() {
		try {
			InputMethodManager imm = ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE));
			if (imm.isActive()) {
				// 切换软键盘
				imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, InputMethodManager.HIDE_NOT_ALWAYS);
			}
		} catch (Exception ex) {
		}
	}
}
