/*
 * Shows the "about" screen: a titled page with a back button that returns GET_CODE to the caller
 * and closes. Results arrive through the handler as GET_DATA or UPDATA_DATA messages, with the
 * loaded data read from the result field. The progress dialog built in getdata and the handler
 * share dialogMark. Cancelling that dialog clears the mark, so the handler throws away the next
 * GET_DATA result instead of acting on it.
 */
package com.fenrotro.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.fenrotro.bean.EmployeeInfo;
import com.fenrotro.bean.ResultDesc;
import com.fenrotro.dao.JiyunOrderDao;
import com.fenrotro.dao.MgrUInfoDao;
import com.teldavio.jyhk88.R;

public class AboutUsActivity extends BaseActivity {
	/**
	 * Result code handed back to the calling activity when the back button closes this screen.
	 */
	private static final int GET_CODE = 0;
	public static final int GET_DATA = 1;
	public static final int UPDATA_DATA = 2;
	private JiyunOrderDao orderDao = null;
	/**
	 * Declared again here, so it hides BaseActivity's own employee field and is filled separately
	 * in onCreate.
	 */
	protected EmployeeInfo employee = null;
	private static MgrUInfoDao mgruinfoDao;
	private TextView topLeftBtn;
	private TextView tv_co_desc, tv_co_urlinfo, tv_co_copyright;
	private View.OnClickListener listener = new View.OnClickListener() {
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.topLeftBtn:
				AboutUsActivity.this.setResult(GET_CODE);
				AboutUsActivity.this.finish();
				break;
			}
		}
	};
	private Display display;
	/**
	 * Starts true. The dialog's cancel listener sets it false, and the handler's GET_DATA branch
	 * sets it back to true.
	 */
	private boolean dialogMark = true;
	private ResultDesc result;
	AlertDialog mLoading;
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case GET_DATA:
				// A false mark means the user cancelled the loading dialog, so this one result is
				// dropped and the mark is re-armed for the next load.
				if (!dialogMark) {
					dialogMark = true;
				} else {
					// result is dereferenced here, so it has to be assigned before a GET_DATA
					// message is posted. On success its data is read as an EmployeeInfo; on
					// failure the server's description is shown.
					if (result.isSuccess()) {
						EmployeeInfo employee = (EmployeeInfo) result.getData();
					} else {
						Toast.makeText(AboutUsActivity.this, result.getDesc(), Toast.LENGTH_SHORT).show();
					}
				}
				break;
			case UPDATA_DATA:
				// A save counts as done once this message arrives: confirm it and leave the
				// screen.
				Toast.makeText(AboutUsActivity.this, R.string.hint_save_successful, Toast.LENGTH_SHORT).show();
				AboutUsActivity.this.finish();
				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		display = this.getWindowManager().getDefaultDisplay();// 获取屏幕尺寸的方法
		setContentView(R.layout.aboutus);
		this.topLeftBtn = (TextView) this.findViewById(R.id.topLeftBtn);
		this.topLeftBtn.setBackgroundResource(R.drawable.back_selector);
		this.topLeftBtn.setOnClickListener(listener);

		TextView title = (TextView) findViewById(R.id.topTitle);
		title.setText(R.string.more_about);

		// Comes from MyApplication via BaseActivity. getdata reads uweb_name from it, so it must
		// not be null when getdata runs.
		employee = getEmployeeInfo();
		mgruinfoDao = new MgrUInfoDao(this);
		tv_co_desc = (TextView) this.findViewById(R.id.tv_co_desc);
		tv_co_urlinfo = (TextView) this.findViewById(R.id.tv_co_urlinfo);
		tv_co_copyright = (TextView) this.findViewById(R.id.tv_co_copyright);
	}

	/**
	 * Shows a loading dialog. The back key can cancel it, but a touch outside cannot, and
	 * cancelling only clears dialogMark.
	 */
	private void getdata() {
		String usite_id = employee.getUweb_name();
		ProgressDialog dialog = new ProgressDialog(this);
		dialog.setMessage(this.getString(R.string.tle_loading));
		dialog.setIndeterminate(false);// 设置进度条是否为不明确
		dialog.setCancelable(true);// 设置进度条是否可以按退回键取消
		dialog.setCanceledOnTouchOutside(false);
		Window window = dialog.getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		// An alpha of 0.85 leaves the dialog window slightly see-through over the screen.
		lp.alpha = 0.85f;
		window.setAttributes(lp);

		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				dialogMark = false;
			}
		});
		dialog.show();
	}
}
