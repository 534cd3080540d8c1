/*
 * Base fragment whose first onCreateView pulls the logged-in employee from the application, reads
 * branding values from resources and builds a shared parameter string. It then calls initData,
 * initStatusBG, getData and queryData in that order. Subclasses fill in these empty hooks, and
 * initData must return the root view. If no employee name is found, a non-cancelable dialog sends
 * the user to LoginActivity and finishes the host activity. Helpers show toasts, test blank
 * strings, format the current time and hide the keyboard.
 */
package com.fenrotro.activity.main;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.fenrotro.activity.MyApplication;
import com.fenrotro.activity.logon.LoginActivity;
import com.fenrotro.bean.EmployeeInfo;
import com.fenrotro.dao.InvokeDao;
import com.fenrotro.util.SysCache;
import com.teldavio.jyhk88.R;

import java.text.SimpleDateFormat;

public class Base_Fragment extends Fragment {

    protected Bundle fbundle;
	protected ImageView back;
	protected View view = null;
    protected EmployeeInfo employee = null;
	protected ProgressDialog queryDialog;
    protected SharedPreferences preferences;

    protected String fapp_name;      /*系列名称*/
    protected String fapp_name_short;// 系列名称 去掉集运
	protected String fweb_name;      /*项目名称*/
    protected Integer fk_no;         /* 后台索引道口号*/

    protected String uparam_base;


	public final static int msg_getdata_successful = 1;
	public final static int msg_querydata_successful = 2;
	public final static int msg_commitdata_successful = 11;
    public final static int msg_editdata_successful = 12;
    public final static int msg_newdata_successful=13;


    public final static int MSG_USERCODE=100;

    public final static int OP_USERCODE=50;
    public final static int OP_NEW=51;
    public final static int OP_EDIT=52;
    public final static int OP_SEL=53;



    @Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	/***
	 * 初始化工作
	 * */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The tab host detaches a tab's fragment when another tab is chosen; attached again, it shows
		// the view it built, with its list and adapter.
		if (view != null) return view;
		super.onCreate(savedInstanceState);
        employee=getEmployeeInfo();
        // parseInt throws NumberFormatException unless the app_kno resource holds plain integer
        // text.
        fk_no=Integer.parseInt(getResources().getString(R.string.app_kno));
        fweb_name=getResources().getString(R.string.web_name);
        fapp_name=getResources().getString(R.string.app_name);
        // Both the simplified and traditional spellings are removed in turn, so a name such as
        // "X集运" or "X集運" becomes "X".
        fapp_name_short=fapp_name.replace("集运","");
        fapp_name_short=fapp_name_short.replace("集運","");

	    // Extends the cached base parameters with the site id and source. A site id S1 appends
	    // ",'usite_id':'S1','from_way':'android'", and a null employee gives an empty site id.
	    uparam_base=SysCache.getInstance().parame_base()+",'usite_id':'"+(employee==null?"":employee.getSite_id())+"','from_way':'android'";
		// 判断是否已经登录
		if (employee==null||isEmpty(employee.getEmployee_name())) {
			System.out.println("KKKKKKKthis.getClass().getName() = " + getClass().getName());


			// The dialog is built on the parent activity when the host sits inside one, otherwise
			// on the fragment's own activity.
			Activity activity=getActivity().getParent();
			if (activity==null){
			    activity=getActivity();
            }
            AlertDialog.Builder m_AlertDialog = new AlertDialog.Builder(activity);
			m_AlertDialog.setTitle(R.string.login);
			m_AlertDialog.setMessage(R.string.not_login);
			m_AlertDialog.setIcon(android.R.drawable.ic_dialog_info);
			m_AlertDialog.setCancelable(false);

			m_AlertDialog.setPositiveButton(R.string.goLogin,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							Intent intent = new Intent(getActivity(),
									LoginActivity.class);
							startActivity(intent);
                            getActivity().finish();
                        }
					});
			// show does not block, so the hooks below still run while the login prompt is open,
			// with employee possibly null.
			m_AlertDialog.show();
		}

		// May be null when the starting intent carried no extras, so subclasses reading fbundle
		// must check it.
		fbundle = getActivity().getIntent().getExtras();

		// The returned view is cached in the field, and initStatusBG and later onCreateView calls
		// use it.
		view = initData(inflater);

		// 生效状态栏背景色
		initStatusBG();

		getData();
		queryData();
		return view;
	}

	/**
	 * 保存资料
	 */
	protected void saveData() {

	}

	/**
	 * 初始化工作
	 */
	protected void getData() {
	};

	/**
	 * 数据加载之前的初始化工作
	 */
	protected View initData(LayoutInflater inflater) {
		return view;
	};

	/**
	 * 返回事件
	 */
	public void onBackPressed() {

	};

	/**
	 * 查询资料
	 */
	protected void queryData() {
	};

	/**
	 * 提交资料
	 */
	protected void CommitData() {
	};

	/**
	 * 为 status 栏设置透明，低版本隐藏 status 栏布局
	 */
	protected void initStatusBG() {
		RelativeLayout layout_status = (RelativeLayout) view
				.findViewById(R.id.layout_status);

		// The status placeholder is optional: layouts without layout_status skip all status-bar
		// handling.
		if (layout_status == null) {
			System.out.println("layout is null");
			return;

		}

		// Translucent status bars exist from API 19. Older versions hide the placeholder instead,
		// so content does not leave an empty gap.
		if (Build.VERSION.SDK_INT >= 19) {
			// 透明状态栏
			getActivity().getWindow().addFlags(
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		} else {
			layout_status.setVisibility(View.GONE);
		}
	}

	/**
	 * 判断字符串是否为空
	 * 
	 * @param param
	 *            输入的字符串参数
	 * @return 是否为空
	 **/
	protected boolean isEmpty(String... param) {
		// Returns true as soon as any argument is null or whitespace-only. isEmpty("a", " ") gives
		// true, and a call with no arguments gives false.
		for (String p : param) {
			if (p == null || p.trim().length() < 1) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 提示消息
	 **/
	protected void promptInfo(String info) {
		Toast.makeText(getActivity(), info, Toast.LENGTH_SHORT).show();
	}



    /**
     * Casts to MyApplication, so the fragment must be attached and the app must use that
     * application class, or this throws.
     */
    public EmployeeInfo getEmployeeInfo(){
	    MyApplication application=(MyApplication)getActivity().getApplication();
        return  application.getEmployee();
    }

    public void showLeftMenu(){
        MyApplication application=(MyApplication)getActivity().getApplication();
        application.showLeftMenu();
    }

    public InvokeDao GetInvokeDao(){
        MyApplication application=(MyApplication)getActivity().getApplication();
        return application.getInvokeDao();
    }



    protected String getCurrencyTimeString(String format) {
        // A new formatter is built on each call in the default locale, so calls share no state.
        // The pattern "yyyy-MM-dd" gives only the current date.
        SimpleDateFormat mFormat = new SimpleDateFormat(format);
        java.util.Date currDate = new java.util.Date();
        return mFormat.format(currDate);

    }

/**
 * 隐藏软键盘
 *
 * @param activity
 */
public void hideInputMethod(Activity activity) {
    // Without a focused view there is no window token to pass, so nothing is done.
    if (activity.getCurrentFocus() != null) {
        InputMethodManager imm = (InputMethodManager) activity
                .getApplicationContext().getSystemService(
                        Context.INPUT_METHOD_SERVICE);
        try {
            imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

    public void hideInputMethod() {
        try{
            InputMethodManager imm= (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            // isActive guards the toggle; any exception here, including a null activity, is
            // silently ignored.
            if (imm.isActive()) {
                imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT,
                        InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }catch (Exception e){

        }
    }

}
