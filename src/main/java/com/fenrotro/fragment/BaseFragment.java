/*
 * Base for the app's fragments: onCreate reads two string resources, fetches the logged-in
 * employee from MyApplication and builds the shared request prefix uparam_base from it. It then
 * calls the hooks initData, getData and queryData in that order, and subclasses override whichever
 * of these they need. A static factory picks a subclass by tag string. Small helpers cover
 * blank-string checks, timestamps and hiding the soft keyboard. Each lifecycle callback only logs
 * and defers to Fragment.
 */
package com.fenrotro.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.fenrotro.activity.MyApplication;
import com.fenrotro.activity.OrderListActivity;
import com.fenrotro.bean.EmployeeInfo;
import com.fenrotro.dao.InvokeDao;
import com.fenrotro.util.SysCache;
import com.teldavio.jyhk88.R;

import java.text.SimpleDateFormat;
import java.util.Date;

public class BaseFragment extends Fragment {
	private static final String TAG = "BaseFragment";
	protected EmployeeInfo employee = null;
	/**
	 * Copied once when this class is initialized; later assignments to
	 * OrderListActivity.curFragmentTag, such as the one in OrderFragment.onResume, do not change
	 * this copy.
	 */
	public static String curFragmentTag = OrderListActivity.curFragmentTag;
	protected String fapp_name;
	protected String fweb_name;
	protected ImageView back;
	protected Integer fk_no;
	protected Bundle fbundle;
	public static final int msg_querydata_successful = 2;
	public static final int msg_getdata_successful = 1;
	public static final int msg_commitdata_successful = 11;
	public static final int msg_editdata_successful = 12;
	public static final int msg_newdata_successful = 13;
	public static final int OP_NEW = 31;
	public static final int OP_EDIT = 32;

	protected boolean b_public;
	/**
	 * Holds only the comma-joined key/value pairs with no enclosing braces; callers add the braces
	 * themselves, as OrderFragment.queryData does.
	 */
	protected String uparam_base;

	public FragmentManager mFragmentManager;
	public FragmentTransaction mFragmentTransaction;

	protected SharedPreferences preferences;

	protected ProgressDialog queryDialog; // 查询跟下单等待框.

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		Log.d(TAG, "onAttach------");
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.d(TAG, "onCreate------");
		fweb_name = getResources().getString(R.string.web_name);
		fapp_name = getResources().getString(R.string.app_name);

		String site_id = "";
		employee = getEmployeeInfo();
		if (employee != null)
			site_id = employee.getSite_id();

		// Appends two single-quoted pairs to the SysCache base; with site id A1 the text ends in
		// ,'usite_id':'A1','from_way':'android'. With no employee, site_id stays empty and the
		// pair becomes 'usite_id':''.
		uparam_base = SysCache.getInstance().parame_base() + ",'" + "usite_id"
				+ "':'" + site_id + "'" + ",'" + "from_way" + "':" + "'android'";
		fbundle = getActivity().getIntent().getExtras();

		// These hooks run inside onCreate, before onCreateView has built any view. getData runs
		// before queryData, so a subclass can prepare in getData what queryData needs, as
		// OrderFragment does with its DAO.
		initData();
		getData();
		queryData();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Log.d(TAG, "onCreateView-------");
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	/**
	 * Matches the tag against two string resources; any other tag, including null, returns null,
	 * so callers must check the result.
	 */
	public static BaseFragment newInstance(Context context, String fTag) {
		if (TextUtils.equals(fTag, context.getString(R.string.tbs_wlcx))) {
			return new WlcxFragment();
		} else if (TextUtils.equals(fTag,
				context.getString(R.string.tbs_paystatus))) {
			return new OrderFragment();
		}

		return null;
	}

	public void initb_public(){

	}

	/**
	 * True as soon as any argument is null or whitespace only: isEmpty("a", "  ") is true. Called
	 * with no arguments, the loop never runs and the result is false.
	 */
	protected boolean isEmpty(String... s) {
		for (String t : s) {
			if (t == null || t.trim().length() < 1)
				return true;
		}
		return false;
	}

	/* 获得雇员对象 */
	public EmployeeInfo getEmployeeInfo() {
		return ((MyApplication) getActivity().getApplication()).getEmployee();
	}

	public InvokeDao GetInvokeDao() {
		return ((MyApplication) getActivity().getApplication()).getInvokeDao();
	}

	/**
	 * Creates a new SimpleDateFormat on each call, using the default locale and time zone. A
	 * pattern such as yyyyMMdd yields eight digits, and an invalid pattern throws
	 * IllegalArgumentException.
	 */
	protected String getCurrencyTimeString(String format) {
		SimpleDateFormat sdf = new SimpleDateFormat(format);
		return sdf.format(new Date());
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Log.d(TAG, "onActivityCreated------");
	}

	@Override
	public void onStart() {
		super.onStart();
		Log.d(TAG, "onStart------");
	}

	@Override
	public void onResume() {
		super.onResume();
		Log.d(TAG, "onResume------");
	}

	@Override
	public void onPause() {
		super.onPause();
		Log.d(TAG, "onPause------");
	}

	@Override
	public void onStop() {
		super.onStop();
		Log.d(TAG, "onStop------");
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		Log.d(TAG, "onDestroyView------");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.d(TAG, "onDestroy------");
	}

	@Override
	public void onDetach() {
		super.onDetach();
		Log.d(TAG, "onDetach------");
	}

	protected void initData() {
	}

	protected void getData() {
	}

	protected void queryData() {

	};

	protected void saveData() {

	};

	protected void CommitData() {

	}
	
	/**
	 * Does nothing unless some view in the activity has focus, because the focused view's window
	 * token is what the hide request needs.
	 */
	public void hideInputMethod(Activity activity) {
        View view = activity.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) activity  
                .getApplicationContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
            try {
                imm.hideSoftInputFromWindow(activity.getCurrentFocus()
                    .getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);  
                
            } catch (Exception e) {
                e.printStackTrace();

            }
        }
    }

	/**
	 * Unlike the overload above, this toggles the soft input whenever the manager reports itself
	 * active. Any exception, including one from a detached fragment whose activity is null, is
	 * swallowed silently.
	 */
	public void hideInputMethod() {
		try {
			InputMethodManager imm = (InputMethodManager) getActivity()
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			if (imm.isActive()) {
				imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, InputMethodManager.HIDE_NOT_ALWAYS);
			}
		} catch (Exception e) {

		}
	}

}
