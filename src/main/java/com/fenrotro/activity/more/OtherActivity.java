/*
 * Tools menu screen. initData builds the layout and wires the back button and several tool rows to
 * one shared click listener. The listener opens the matching activity, or runs checkUpdate for the
 * upgrade row. checkUpdate looks up the newest version on a background thread, stores the reply in
 * bean and ver_server, and posts TIP_UPDATE or TIP_UnUPDATE to the handler. The handler then
 * either posts a notification whose tap opens UpdateAppActivity with the download details, or
 * shows a toast saying the installed version is current.
 */
package com.fenrotro.activity.more;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;

import com.fenrotro.activity.BaseActivity;
import com.fenrotro.activity.ComesActivity;
import com.fenrotro.activity.MyApplication;
import com.fenrotro.activity.ListUserInfoMgrActivity;
import com.fenrotro.activity.SendsActivity;
import com.fenrotro.activity.SetUpActivity;
import com.fenrotro.activity.UpdateAppActivity;
import com.fenrotro.activity.my.ListCouponActivity;
import com.fenrotro.activity.my.ListUserInfoActivity;
import com.fenrotro.activity.my.ListUserPwdActivity;
import com.fenrotro.bean.ResultDesc;
import com.fenrotro.bean.UpdateVersion;
import com.fenrotro.dao.UpdateVersionDao;
import com.fenrotro.util.KDCommon;
import com.teldavio.jyhk88.R;

public class OtherActivity extends BaseActivity {
	/**
	 * Message codes that the checkUpdate worker thread sends to handler; handleMessage dispatches
	 * on msg.what to tipUpdate or untipUpdate.
	 */
	public static final int TIP_UPDATE = 3;
	public static final int TIP_UnUPDATE = 4;
	public static final int WAIT = 1000;
	public static final int msg_sharedata_successful = 61;
	/**
	 * Version number shown in both update toasts; checkUpdate overwrites the initial 1001 with the
	 * server id or the installed code before it posts either message.
	 */
	private Integer ver_server = 1001;
	private UpdateVersionDao updateDao;
	private UpdateVersion bean;
	private ResultDesc resultMyInfo;
	private ResultDesc resultDesc;

	/**
	 * When false, handler's case 2 discards one message and resets the flag to true.
	 */
	private boolean dialogMark = true;

	@Override
	protected void initData() {
		setContentView(R.layout.other);
		TextView topLeftBtn = findViewById(R.id.topLeftBtn);
		topLeftBtn.setBackgroundResource(R.drawable.nav_back);
		topLeftBtn.setOnClickListener(listener);
		TextView topTitle = findViewById(R.id.topTitle);
		topTitle.setText(R.string.tab_mytool);

		RelativeLayout layout_item;
		//计算运费
		layout_item = findViewById(R.id.shap_calcfee);
		layout_item.setOnClickListener(listener);
		//体积重量
		layout_item = findViewById(R.id.shap_calcw_v);
		layout_item.setOnClickListener(listener);
		//邮局快递新闻
		layout_item = findViewById(R.id.shap_news);
		layout_item.setOnClickListener(listener);
		//意见反馈
		layout_item = findViewById(R.id.shap_feeback);
		layout_item.setOnClickListener(listener);
		//联系方式
		layout_item = findViewById(R.id.shap_colxfs);
		layout_item.setOnClickListener(listener);
		//升级
		layout_item = findViewById(R.id.shap_update);
		layout_item.setOnClickListener(listener);
		// The upgrade row is wired for clicks above, then hidden with INVISIBLE (it keeps its
		// space) when this flag, fetched through KDCommon's getStr, equals "1".
		String googleplay = KDCommon.getInstance().getStr(getResources().getString(R.string.b_googleplay));
		if ("1".equals(googleplay)) {
			layout_item.setVisibility(View.INVISIBLE);
		}

	}

	protected void getData() {
		super.getData();
		initObjs();

	}

	private void initObjs() {

	}

	/**
	 * A Handler built without a Looper binds to the thread that creates the activity, so tipUpdate
	 * and untipUpdate run on the UI thread rather than on the checkUpdate worker.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case TIP_UPDATE:
				tipUpdate();
				break;
			case TIP_UnUPDATE:
				untipUpdate();
				break;
			case 2:
				if (!dialogMark) {
					dialogMark = true;
					return;
				}
				if (resultMyInfo.isSuccess()) {

				} else {
					Toast.makeText(OtherActivity.this, resultMyInfo.getDesc(), Toast.LENGTH_SHORT).show();
				}
				break;
			default:
				break;
			}
		}

	};
	/**
	 * Single listener shared by every registered view; it dispatches on the view id, and an id
	 * that matches no branch does nothing.
	 */
	private View.OnClickListener listener = new View.OnClickListener() {
		public void onClick(View v) {
			if (v.getId() == R.id.topLeftBtn) {
				finish();
			} else if (v.getId() == R.id.topRightBtn) {
				startActivity(new Intent(OtherActivity.this, SetUpActivity.class));
			} else if ((v.getId() == R.id.layout_usermgr)) {
				Intent it = new Intent(OtherActivity.this, ListUserInfoMgrActivity.class);
				startActivity(it);
			} else if ((v.getId() == R.id.layout_coupon)) {
				Intent it = new Intent(OtherActivity.this, ListCouponActivity.class);
				startActivity(it);
			} else if (v.getId() == R.id.shap_userinfo) {
				Intent it = new Intent(OtherActivity.this, ListUserInfoActivity.class);
				startActivity(it);
			} else if (v.getId() == R.id.shap_changepwd) {
				Intent it = new Intent(OtherActivity.this, ListUserPwdActivity.class);
				startActivity(it);
			} else if (v.getId() == R.id.shap_feeback) {// 意见反馈
				Intent it = new Intent(OtherActivity.this, ListFeeBacksActivity.class);
				startActivity(it);
			} else if (v.getId() == R.id.shap_coaddr) {// 公司地址
				Intent it = new Intent(OtherActivity.this, ListCoAddrActivity.class);
				startActivity(it);
			} else if (v.getId() == R.id.shap_colxfs) {// 联系方式
				Intent it = new Intent(OtherActivity.this, ListCoLinksActivity.class);
				startActivity(it);
			} else if (v.getId() == R.id.shap_calcfee) {// 计算运费
				Intent it = new Intent(OtherActivity.this, ListCoFeeActivity.class);
				startActivity(it);
			} else if (v.getId() == R.id.shap_calcw_v) {// 体积重量
				Intent it = new Intent(OtherActivity.this, ListWeightVActivity.class);
				startActivity(it);
			} else if (v.getId() == R.id.shap_news) {// 新闻
				Intent it = new Intent(OtherActivity.this, ListCoNewsActivity.class);
				startActivity(it);
			} else if (v.getId() == R.id.shap_update) {// 升级
				// Returns at once; the outcome arrives later through handler as TIP_UPDATE or
				// TIP_UnUPDATE.
				checkUpdate();
			} else if (v.getId() == R.id.shap_comes) {// 本人到件信息
				Intent it = new Intent(OtherActivity.this, ComesActivity.class);
				startActivity(it);
			} else if (v.getId() == R.id.shap_sends) {// 本人寄件信息
				Intent it = new Intent(OtherActivity.this, SendsActivity.class);
				startActivity(it);
			}
		}
	};

	/**
	 * True only for null or zero length; a string of spaces such as " " returns false.
	 */
	public static boolean isNullOrEmpty(String str) {
		if (str == null || "".equals(str)) {
			return true;
		}
		return false;
	}

	/**
	 * Needs bean filled by checkUpdate, since the extras read its URL, version name and update
	 * text.
	 */
	public void tipUpdate() {
		Toast.makeText(OtherActivity.this, "正在准备更新kk最新版本(" + ver_server + ")，请稍等......", Toast.LENGTH_SHORT)
				.show();
		Intent intent = new Intent(this, UpdateAppActivity.class);
		intent.putExtra("updateInfo", getUpdateInfo());
		intent.putExtra("url", bean.getUrl());
		intent.putExtra("downloadFlags", 0);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// FLAG_CANCEL_CURRENT cancels any earlier PendingIntent with request code 0, so a tap
		// always carries this call's extras.
		PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(), 0, intent,
				PendingIntent.FLAG_CANCEL_CURRENT);

		System.out.println("bean.getUrl() = " + bean.getUrl());
		NotificationCompat.Builder builder;
		NotificationManager b_NotificationManager = (NotificationManager) this
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// From API 26 a notification must name a channel, so channel "1" is created before the
		// builder uses it; older versions use the channel-less builder.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			NotificationChannel notificationChannel = new NotificationChannel("1", "name",
					NotificationManager.IMPORTANCE_HIGH);
			b_NotificationManager.createNotificationChannel(notificationChannel);
			builder = new NotificationCompat.Builder(this, "1");
		} else {
			builder = new NotificationCompat.Builder(this);
		}
		builder.setContentTitle(getString(R.string.discovery));
		builder.setContentText(getString(R.string.detail));
		builder.setSmallIcon(R.drawable.tbs_btn_bill_selected);
		builder.setContentIntent(pendingIntent);
		builder.setDefaults(Notification.DEFAULT_SOUND);
		Notification notification = builder.getNotification();
		notification.defaults = Notification.DEFAULT_SOUND;
		// FLAG_NO_CLEAR keeps the notification through a clear-all, and FLAG_AUTO_CANCEL removes
		// it once it is tapped.
		notification.flags = Notification.FLAG_NO_CLEAR | Notification.FLAG_AUTO_CANCEL;
		// Fixed id 0, so a later update check replaces this notification instead of adding a
		// second one.
		b_NotificationManager.notify(0, notification);
	}

	/**
	 * Appends the current millisecond time to type, e.g. "share" at 12345 ms gives "share12345"; a
	 * null type yields the digits alone.
	 */
	private String buildTransaction(final String type) {
		return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
	}

	/**
	 * Builds two lines joined by CRLF: the message label, a space and the version name, then the
	 * content label followed by the update text.
	 */
	private String getUpdateInfo() {
		String version_name = bean.getVersionName();
		String version_msg = bean.getUpdateText();
		StringBuffer sb = new StringBuffer();
		sb.append(getString(R.string.tle_soft_message)).append(" ").append(version_name).append("\r\n")
				.append(getString(R.string.tle_update_content)).append(version_msg);
		return sb.toString();
	}

	private void checkUpdate() {
		updateDao = new UpdateVersionDao(this);
		MyApplication myApp = (MyApplication) getApplication();
		final int ver_i = myApp.getVersionCode_i();
		final String ver_s = myApp.getVersionCode_s();
		// Parsed on the UI thread before the worker starts; a non-numeric app_kno resource throws
		// NumberFormatException here.
		final Integer k_no = Integer.parseInt(getResources().getString(R.string.app_kno));

		new Thread() {
			public void run() {
				resultDesc = updateDao.findMaxUpdateVersion(ver_s, k_no);
				// On a failed lookup no message is sent, so neither the notification nor the toast
				// appears.
				if (!resultDesc.isSuccess()) {
					return;
				}
				bean = (UpdateVersion) resultDesc.getData();
				// A server version id above the installed version code means an update exists.
				if (bean.getId() > ver_i) {
					// E.g. installed code 12 and server id 15 gives ver_server 15 and TIP_UPDATE;
					// a server id of 12 is not greater, so ver_server stays 12 and TIP_UnUPDATE is
					// sent.
					ver_server = bean.getId();
					handler.sendEmptyMessage(TIP_UPDATE);
				} else {
					ver_server = ver_i;
					handler.sendEmptyMessage(TIP_UnUPDATE);
				}
			}
		}.start();
	}

	/**
	 * Called from the handler when the server id is not above the installed code; shows
	 * ver_server, which then holds the installed code.
	 */
	private void untipUpdate() {
		Toast.makeText(OtherActivity.this, "你当前已经是最新版本(" + ver_server + ")", Toast.LENGTH_SHORT).show();
	}

}
