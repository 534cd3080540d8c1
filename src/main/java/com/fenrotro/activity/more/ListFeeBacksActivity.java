/*
 * Lists the user's feedback messages and lets them send a new one. queryData fetches the list on a
 * worker thread and posts GET_DATA. commitData checks the text and sends it with updatefeebacks.
 * On success it fetches the list again on the same thread and posts UPDATAGET_DATA; otherwise it
 * posts UPDATA_DATA. The handler turns each code into list changes or toasts on the UI thread,
 * reading the result field the worker wrote. Both paths need getData to have run first, because it
 * creates uinfoDao.
 */
package com.fenrotro.activity.more;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.fenrotro.activity.BaseActivity;
import com.fenrotro.adapter.TrackFeeBacksAdapter;
import com.fenrotro.bean.EmployeeInfo;
import com.fenrotro.bean.FeeBack;
import com.fenrotro.bean.ResultDesc;
import com.fenrotro.dao.MgrUInfoDao;
import com.fenrotro.util.SysCache;
import com.teldavio.jyhk88.R;

import java.util.ArrayList;
import java.util.List;

public class ListFeeBacksActivity extends BaseActivity {
	
	/**
	 * The handler's message codes: initial load, failed submit, and submit followed by reload.
	 */
	public static final int GET_DATA = 1;
	public static final int UPDATA_DATA = 2;
    public static final int UPDATAGET_DATA = 3;	
	/**
	 * Copied from fk_no in initData and sent unquoted as the 'kno' value.
	 */
	private Integer k_no;
	private String uid;
	private String uname_id;
	private EditText edt_feeback;
	private PullToRefreshListView lv_pull2refresh;
	private TrackFeeBacksAdapter feebacksadapter;
	/**
	 * Built in the GET_DATA branch. UPDATAGET_DATA refills this same list so the existing adapter
	 * sees the change.
	 */
	private List<FeeBack> feebacks = null;
	private ResultDesc result;
	private static MgrUInfoDao uinfoDao;
	AlertDialog mLoading;

	/**
	 * Back closes the screen, and the commit button sends the typed feedback.
	 */
	private View.OnClickListener listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.topLeftBtn:
				finish();
				break;
			case R.id.btnCommit:
				commitData();
				break;
			}
		}
	};

	@Override
	protected void initData() {
		super.initData();
		setContentView(R.layout.list_feebacks);

		TextView topLeftBtn = (TextView) findViewById(R.id.topLeftBtn);
		topLeftBtn.setBackgroundResource(R.drawable.nav_back);
		topLeftBtn.setOnClickListener(listener);

		TextView title = (TextView) findViewById(R.id.topTitle);
		title.setText(R.string.tle_suggest);

		Button btnCommit = (Button) findViewById(R.id.btnCommit);
		btnCommit.setOnClickListener(listener);

		edt_feeback = (EditText) findViewById(R.id.edt_feeback);
		lv_pull2refresh = (PullToRefreshListView) findViewById(R.id.lv_pull2refresh);
		// Read from the SysCache singleton. Both go into the requests, and uname_id is also passed
		// to the adapter.
		uid = SysCache.getInstance().getUid();
		uname_id = SysCache.getInstance().getUname_id();
		k_no = fk_no;
	}

	@Override
	protected void getData() {
		super.getData();
		uinfoDao = new MgrUInfoDao(this);
	}

	@Override
	protected void queryData() {
		// Same body format as the news list, uparam_base in braces. No progress dialog is shown
		// here.
		final String udata_get = "{" + uparam_base + "}";
		new Thread() {
			public void run() {
				result = uinfoDao.trackfeebacks(udata_get);
				handler.sendEmptyMessage(GET_DATA);
			}
		}.start();
	}

	private void commitData() {
		final String rem = edt_feeback.getText().toString();
		
		//alert not empty
		if("".equals(rem)){
			Toast.makeText(ListFeeBacksActivity.this, R.string.b_must_input_feeback, Toast.LENGTH_SHORT).show();
			return;
		}
		String uname = employee.getUweb_name();
		
		final ProgressDialog progress = new ProgressDialog(this);
		progress.setMessage(getString(R.string.tle_loading));
		progress.setIndeterminate(false);
		progress.setCancelable(true);
        progress.setCanceledOnTouchOutside(false);
		Window dialogWindow = progress.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		lp.alpha = 0.85f;
		dialogWindow.setAttributes(lp);
		progress.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				dialogMark = false;
			}
		});
		progress.show();

		// Backslashes and quotes in the text are escaped before it is put between single quotes.
		String rem_esc = rem.replace("\\", "\\\\").replace("'", "\\'");
		String rem_ini = "'rem':'" + rem_esc + "','u_id':'" + uname_id + "','u_name':'" + employee.getUname() + "'";
		// With uid 7, uname_id u1, site s, web name w and k_no 3 this gives
		// {'uid':'7','uname_id':'u1','usite_id':'s','uweb_name':'w','kno':3,'rem':...}. A null
		// k_no would appear as the text null.
		final String udata_info = "{" + "'uid':'" + uid + "','uname_id':'" + uname_id 
				+ "','usite_id':'" + employee.getSite_id() 
				+ "','uweb_name':'" + uname + "','kno':"+ k_no +"," + rem_ini + "}";
		// The same fields without the feedback text, used to reload the list after a successful
		// submit.
		final String udata_get = "{" + "'uid':'" + uid + "','uname_id':'" + uname_id 
				+ "','usite_id':'" + employee.getSite_id() 
				+ "','uweb_name':'" + uname + "','kno':"+ k_no + "}";
		new Thread() {
			@Override
			public void run() {
				// Submit and reload run in order on one worker. The reload overwrites result, so
				// UPDATAGET_DATA sees the reload's outcome.
				result = uinfoDao.updatefeebacks(udata_info);
				if (result.isSuccess()) {
					// 有查询结果
					result = uinfoDao.trackfeebacks(udata_get);
					handler.sendEmptyMessage(UPDATAGET_DATA);
				} else {
					handler.sendEmptyMessage(UPDATA_DATA);
				}
				progress.dismiss();
			}
		}.start();
	}

	/**
	 * Set false when the user cancels the dialog. The next message is then dropped and the flag
	 * reset.
	 */
	private boolean dialogMark = true;
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// On a failed initial load the list shows empty and the description appears as a
			// toast.
			case GET_DATA:
				if (dialogMark == false) {
					dialogMark = true;
					break;
				}
				if (result.isSuccess()) {
					// 有查询结果
					feebacks = (List<FeeBack>) result.getData();
				} else {
					feebacks = new ArrayList<FeeBack>();
					Toast.makeText(ListFeeBacksActivity.this, result.getDesc(),
							Toast.LENGTH_SHORT).show();
				}
				feebacksadapter = new TrackFeeBacksAdapter(ListFeeBacksActivity.this,feebacks,R.layout.layout_feeback_list_item,uname_id);
				lv_pull2refresh.setAdapter(feebacksadapter);
				break;
			case UPDATA_DATA:
				if (dialogMark == false) {
					dialogMark = true;
					break;
				}
				if (!result.isSuccess()) {
					Toast.makeText(ListFeeBacksActivity.this, result.getDesc(),Toast.LENGTH_SHORT).show();
				}
				break;
			// Only a successful reload changes anything: it replaces the list contents, clears the
			// input and notifies the adapter. A failed reload after a good submit shows nothing.
			case UPDATAGET_DATA:
                if (dialogMark == false) {
					dialogMark = true;
					break;
				}
				if (result.isSuccess()) {
					// 有查询结果
					feebacks.clear();
					feebacks.addAll((List<FeeBack>) result.getData());
					edt_feeback.setText("");	
					feebacksadapter.notifyDataSetChanged();
				}
				break;	
			}
		}
	};

}
