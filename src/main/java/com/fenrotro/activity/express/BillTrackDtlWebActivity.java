/*
 * Shows the tracking page of one order in a WebView loaded from the g_url entry of the launch
 * bundle, with a header of carrier, latest change time and text, sign state and logo filled from a
 * query. queryData calls BillsListDao.trackDtl with the order id from the bundle on a worker
 * thread, stores the reply in result and posts message 2. The handler on the main thread then sets
 * fbill and calls showBillInfo. dialogMark links the progress dialog's cancel listener to the
 * handler, so the reply to a cancelled load is dropped once.
 */
package com.fenrotro.activity.express;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenrotro.activity.BaseActivity;
import com.fenrotro.activity.bill.BillDtlActivity;
import com.fenrotro.bean.Bill;
import com.fenrotro.bean.ResultDesc;
import com.fenrotro.dao.BillsListDao;
import com.teldavio.jyhk88.R;

import com.fenrotro.widget.CircleImageView;

public class BillTrackDtlWebActivity extends BaseActivity {

	/**
	 * Static, so it is shared by every instance of this activity; each getData call replaces it.
	 */
	private static BillsListDao resultDao = null;//服务数据类
	private WebView webview;
	private ProgressBar prg;
	private Bill fbill = null;
	private ResultDesc result;

	/**
	 * Request code passed to startActivityForResult when opening BillDtlActivity.
	 */
	private int OPEN_DTL = 0x36;
	private View.OnClickListener listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			int id = v.getId();
			switch (id) {
			case R.id.topLeftBtn: {
				// Back reports RESULT_CANCELED without a data intent before closing.
				setResult(RESULT_CANCELED);
				BillTrackDtlWebActivity.this.finish();
				break;
			}
			// fbill is null until a query succeeds, and it is null again after a failure, so this
			// tap does nothing then.
			case R.id.layout_right: {
				if (BillTrackDtlWebActivity.this.fbill == null) {
					break;
				}
				Intent intent = new Intent(BillTrackDtlWebActivity.this,BillDtlActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("g_orderid",
						BillTrackDtlWebActivity.this.fbill.getId());
				intent.putExtras(bundle);
				startActivityForResult(intent, OPEN_DTL);

				break;
			}
			}
		}
	};
	/**
	 * Cleared by the dialog's cancel listener; the handler skips one reply while it is false and
	 * resets it to true.
	 */
	private boolean dialogMark = true;

	@Override
	protected void initData() {
		super.initData();
		setContentView(R.layout.layout_trackweb);

		TextView topLeftBtn = (TextView) findViewById(R.id.topLeftBtn);
		topLeftBtn.setBackgroundResource(R.drawable.nav_back);
		topLeftBtn.setOnClickListener(listener);
		TextView tv_title = (TextView) findViewById(R.id.topTitle);
		tv_title.setText(R.string.tbs_logistics);
		TextView right_tv = (TextView) findViewById(R.id.topRightBtn);
		right_tv.setVisibility(View.GONE);
		RelativeLayout rl_openscan = (RelativeLayout) findViewById(R.id.layout_right);
		rl_openscan.setOnClickListener(listener);

		webview = (WebView) this.findViewById(R.id.web_desc);
		prg = (ProgressBar) this.findViewById(R.id.progressBar);
		WebSettings webSettings = webview.getSettings();
		webSettings.setSupportZoom(true);
		webSettings.setBuiltInZoomControls(true);
		webSettings.setJavaScriptEnabled(true);

		// Zoom controls and JavaScript are on; setInitialScale(25) opens the page at 25% and the
		// wide viewport lets the page's own viewport width apply.
		webview.setInitialScale(25);

		webview.getSettings().setUseWideViewPort(true);

		webview.setWebChromeClient(new WebChromeClient() {
			public void onProgressChanged(WebView view, int progress) {
				// The progress bar is hidden once the page reports 100 percent loaded.
				if (progress == 100) {
					prg.setVisibility(View.GONE);
				}
			}
		});
		//物流跟踪地址
		String g_url=fbundle.getString("g_url");
		// The page load starts here in initData and is independent of the query below, which only
		// fills the header.
		webview.loadUrl(g_url);
	}

	@Override
	protected void getData() {
		super.getData();
		resultDao = new BillsListDao(
				BillTrackDtlWebActivity.this);
	}

	@Override
	protected void queryData() {
		super.queryData();

		final ProgressDialog progressDialog;

		progressDialog = new ProgressDialog(
				BillTrackDtlWebActivity.this);
		progressDialog.setMessage(getString(R.string.tle_loading));
		progressDialog.setIndeterminate(false);
		progressDialog.setCancelable(true);
		progressDialog.setCanceledOnTouchOutside(false);// 点击其他地方不让取消
		// 获取当前窗体
		Window dialogWindow = progressDialog.getWindow();
		// 获取窗体的属性
		WindowManager.LayoutParams params = dialogWindow.getAttributes();
		params.alpha = 0.85f;
		// 将属性重新设置给窗体
		dialogWindow.setAttributes(params);

		progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface arg0) {
				dialogMark = false;

			}
		});
		progressDialog.show();
		// With order id 42 the request becomes uparam_base followed by 'order_id':'42', wrapped in
		// braces.
		String s_uparam = "'order_id':'" + fbundle.getString("g_orderid")
				+ "'";
		final String udata_info = "{" + uparam_base + "," + s_uparam + "}";
		new Thread() {
			public void run() {

				// Runs off the main thread; result is read by the handler after message 2, and the
				// dialog is dismissed after posting.
				result = resultDao.trackDtl(udata_info);
				handler.sendEmptyMessage(2);
				progressDialog.dismiss();
			}
		}.start();

	}

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 2) {
				if (!dialogMark) {
					dialogMark = true;
					return;
				}

				//更新body body数据
				if (result.isSuccess()) {
					fbill = ((Bill) result.getData());
					showBillInfo();
				} else {
					fbill = null;
					Toast.makeText(BillTrackDtlWebActivity.this,
							result.getDesc(), Toast.LENGTH_SHORT).show();
				}

			}
		}
	};

	private void showBillInfo() {

		if (fbill == null) {
			return;
		}
		// 物流公司代码
		String cc = fbill.getCc();
		// 物流公司名称
		String co_name = fbill.getCo_name();
		// Strips the simplified and traditional words for express and courier, so "XY速递" becomes
		// "XY".
		co_name = co_name.replaceAll("速递", "").replaceAll("快递", "").replaceAll("速遞", "").replaceAll("快遞", "");

		// 变更时间
		String opt_at = fbill.getOpt_at();
		// 变更描述
		String opt_content = fbill.getOpt_content();
		// 签收标识
		String b_sign = fbill.getB_sign();
		// A missing sign flag is treated as "0", which shows as not signed.
		if (b_sign == null) {
			b_sign = "0";
		}
		// 物流信息的显示值
		String tvname = co_name + " " + cc;
		String tvbc = "";
		// Only an opt_at equal to "" falls back to the receive time; null passes through
		// unchanged.
		if (!"".equals(opt_at)) {
			tvbc = opt_at;
		} else {
			tvbc = fbill.getRec_at();
		}

		String tvgt = opt_content;
		// Only "1" shows 已签收 (signed for); any other flag shows 在途中 (in transit).
		String tvstatus = "1".equals(b_sign) ? "已签收"
				: "在途中";

		((TextView) findViewById(R.id.tv_name)).setText(tvname);
		((TextView) findViewById(R.id.tv_bc)).setText(tvbc);
		((TextView) findViewById(R.id.tv_gt)).setText(tvgt);

		CircleImageView img_coname = (CircleImageView) findViewById(R.id.img_coname);
		String imgname = this.fbill.getImgname();
		System.out.println("imgnamessss:"+imgname);
		if (imgname == null) {
			imgname = "";
		}
		// "abc.png" is looked up as drawable "abc"; a null or empty name uses "logo", and a result
		// of 0 leaves the image unchanged.
		imgname = imgname.replace(".png", "");
		if("".equals(imgname)) imgname = "logo";
		int nid = this.getResources().getIdentifier(imgname, "drawable",
				this.getPackageName());
		if (nid > 0)
			img_coname.setImageResource(nid);

		((TextView) findViewById(R.id.tv_status)).setText(tvstatus);
	}

}
