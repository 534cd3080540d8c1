package com.fenrotro.activity;

import android.app.Application;
import android.content.pm.PackageInfo;

import com.fenrotro.activity.main.HomeActivity;
import com.fenrotro.bean.CustomerInfo;
import com.fenrotro.bean.EmployeeInfo;
import com.fenrotro.dao.InvokeDao;
import com.fenrotro.db.entity.GcdsInfo;

import java.util.concurrent.ConcurrentHashMap;

/**
 * App-wide state: the logged-in employee and customer, the one InvokeDao (whose cooperation
 * company map is the one LoginActivity fills), the home screen and the push token.
 */
public class MyApplication extends Application {

	private EmployeeInfo employee = null;
	private CustomerInfo customerInfo = null;
	private InvokeDao invokeDao = null;
	private HomeActivity mMainActivity = null;
	/**
	 * Starts empty rather than null, and setDevice_token keeps it that way by turning null into an
	 * empty string.
	 */
	private String device_token = "";

	@Override
	public void onCreate() {
		super.onCreate();
		// The only place invokeDao is set; getLgcds throws a NullPointerException if called before
		// onCreate has run.
		invokeDao = new InvokeDao(this, getResources());
	}

	public EmployeeInfo getEmployee() {
		return employee;
	}

	public void setEmployee(EmployeeInfo employee) {
		this.employee = employee;
	}

	public CustomerInfo getCustomerInfo() {
		return customerInfo;
	}

	public void setCustomerInfo(CustomerInfo customerInfo) {
		this.customerInfo = customerInfo;
	}

	public InvokeDao getInvokeDao() {
		return invokeDao;
	}

	// the same map InvokeDao.GetCdsByKey reads
	public ConcurrentHashMap<String, GcdsInfo> getLgcds() {
		return invokeDao.getLgcds();
	}

	public HomeActivity getmMainActivity() {
		return mMainActivity;
	}

	public void setmMainActivity(HomeActivity mMainActivity) {
		this.mMainActivity = mMainActivity;
	}

	public void showLeftMenu() {
		// The home screen may not be registered yet, or may have been cleared; then the call does
		// nothing.
		if (mMainActivity != null)
			mMainActivity.showLeftMenu();
	}

	public String getDevice_token() {
		return device_token;
	}

	public void setDevice_token(String device_token) {
		this.device_token = device_token == null ? "" : device_token;
	}

	public String getSystemPackageName() {
		return getPackageName();
	}

	// versionName, e.g. "1.2.3"
	public String getVersionCode_s() {
		try {
			PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
			return info.versionName;
		} catch (Exception e) {
			// Any lookup failure gives an empty name, which getVersionCode_i then turns into 0.
			return "";
		}
	}

	// versionName without dots, as UpdateVersionDao turns the server version into an id: "1.2.3" gives 123
	public int getVersionCode_i() {
		try {
			// A null name, an empty one or one with letters fails to parse here and gives 0.
			return Integer.parseInt(getVersionCode_s().replaceAll("\\.", ""));
		} catch (Exception e) {
			return 0;
		}
	}
}
