/*
 * Shows a full-screen start screen, loads the app number, config number and web name from
 * resources into SysCache, and schedules a move to the login screen after WAIT milliseconds.
 * Unless the b_googleplay resource resolves to "1" through KDCommon, a background thread also asks
 * UpdateVersionDao for the newest release. If that release's id is above the installed version
 * code, the thread posts TIP_UPDATE with the same delay. The handler turns message codes into
 * screen changes on the main thread. TIP_UPDATE raises a notification whose tap opens
 * UpdateAppActivity with the release text and download url.
 */
package com.fenrotro.activity.logon;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Window;
import android.view.WindowManager;

import androidx.core.app.NotificationCompat;

import com.fenrotro.activity.GuideActivity;
import com.fenrotro.activity.MyApplication;
import com.fenrotro.activity.UpdateAppActivity;
import com.fenrotro.activity.main.HomeActivity;
import com.fenrotro.bean.ResultDesc;
import com.fenrotro.bean.UpdateVersion;
import com.fenrotro.dao.UpdateVersionDao;
import com.fenrotro.util.KDCommon;
import com.fenrotro.util.SysCache;
import com.teldavio.jyhk88.R;

public class Splash extends Activity {

    public static final int GO_HOME = 0;  
    public static final int GO_GUIDE = 1;
    public static final int GO_LOGIN = 2;
    public static final int TIP_UPDATE = 3;
    public static final int TIP_UnUPDATE = 4;
    /**
     * Delay in milliseconds, 5 seconds, used for both the login move and the update notice.
     */
    public static final int WAIT = 5000;
    private int versionCode;
    private ResultDesc resultDesc;
    private UpdateVersionDao updateDao;
    private UpdateVersion bean;

    private Handler handler = new Handler() {

        public void handleMessage(Message msg) {
            switch (msg.what) {
                case TIP_UPDATE:
                    tipUpdate();
                    break;
                case GO_LOGIN:
                    goLogin();
                    break;
                case GO_GUIDE:
                    goGuide();
                    break;
                case GO_HOME:
                    goHome();
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }

    };

    private void InitSysCha(){
        // parseInt throws NumberFormatException if either resource is not plain integer text,
        // which stops onCreate.
        Integer kno = Integer.parseInt(getResources().getString(R.string.app_kno));
        Integer kcfg = Integer.parseInt(getResources().getString(R.string.app_kcfg));
        String web_name_i18n = getResources().getString(R.string.web_name);

        // Runs before the update check and the login move, which come later in onCreate.
        SysCache.getInstance().init(kno, kcfg, web_name_i18n);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_splash);

        InitSysCha();

        updateDao = new UpdateVersionDao(Splash.this);
        MyApplication application = (MyApplication) getApplication();
        final int versionCodeInt = application.getVersionCode_i();
        final String versionCodeStr = application.getVersionCode_s();
        final Integer kno = Integer.parseInt(getResources().getString(R.string.app_kno));
        SharedPreferences sharedPreferences = getSharedPreferences("profileName", MODE_PRIVATE);
        // Falls back to 0 when no value has been stored under this key.
        versionCode = sharedPreferences.getInt("versionCode", 0);
        System.out.println("comming next");

        // Google Play 版本不检测版本更新
        boolean b_googleplay = "1".equals(KDCommon.getInstance().getStr(getResources().getString(R.string.b_googleplay)));

        // Whether or not this branch runs, GO_LOGIN is queued right after it, so the login screen
        // always follows.
        if (!b_googleplay) {
            new Thread() {
                public void run() {
                    // 检测版本更新
                    resultDesc = updateDao.findMaxUpdateVersion(versionCodeStr, kno);
                    // A failed check ends the thread silently and only the login move happens.
                    if (!resultDesc.isSuccess()) {
                        return;
                    }
                    bean = (UpdateVersion) resultDesc.getData();
                    // For a server id of 12 and an installed code of 11, the notice is posted. Its
                    // delay starts when the check returns, so it arrives no earlier than GO_LOGIN.
                    if (bean.getId() > versionCodeInt)
                        handler.sendEmptyMessageDelayed(TIP_UPDATE, WAIT);
                }
            }.start();
        }
        // 延时后跳转到登录页
        handler.sendEmptyMessageDelayed(GO_LOGIN, WAIT);

    }
    
    private void goHome() {  
        Intent intent = new Intent(Splash.this, HomeActivity.class);  
        startActivity(intent);  
        finish();  
    }

    private void goLogin() {
        Intent intent = new Intent(Splash.this, LoginActivity.class);
        startActivity(intent);
        finish();
    }

    private void goGuide() {  
        Intent intent = new Intent(Splash.this, GuideActivity.class);  
        startActivity(intent);  
        finish();  
    }

    /** 
     * 获取更新信息 
     *  
     * @return 
     */  
    private String getUpdateInfo() {
		// Builds two lines: the recent-update label, a space and the version name, then CRLF, then
		// the content label directly followed by the update text.
		String softMessage = bean.getVersionName();
        String versionDesc = bean.getUpdateText();
    	
    	String tle_soft_message = getString(R.string.tle_soft_message);     // 最近更新  
        String tle_update_content = getString(R.string.tle_update_content);     // 更新内容

    	return tle_soft_message + " " + softMessage + "\r\n" + tle_update_content + versionDesc;  
    }
    
    public void tipUpdate(){
		System.out.println("\"tipUPdate\" = tipUPdate");

    	Intent intent = new Intent(this, UpdateAppActivity.class);
    	intent.putExtra("updateInfo", getUpdateInfo());
    	intent.putExtra("url", bean.getUrl());
    	intent.putExtra("downloadFlags", 0);
		// With CLEAR_TOP, any activities above an existing UpdateAppActivity are cleared when it
		// is opened.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // FLAG_CANCEL_CURRENT cancels any earlier pending intent with request code 0, so the new
        // extras are used.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT); 
        
        
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        NotificationCompat.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Android 8 and later require a channel. Creating one again with the existing id "1"
            // leaves it unchanged.
            NotificationChannel channel = new NotificationChannel("1", "name", NotificationManager.IMPORTANCE_HIGH);
            manager.createNotificationChannel(channel);
            builder = new NotificationCompat.Builder(this, "1");
        } else {
            builder = new NotificationCompat.Builder(this);
        }
        builder.setContentTitle(getString(R.string.discovery)); // 标题  
        builder.setContentText(getString(R.string.detail)); // 描述
        builder.setSmallIcon(R.drawable.tbs_btn_bill_selected);
        builder.setContentIntent(pendingIntent);  
        
        Notification notification = builder.getNotification();
        notification.defaults = Notification.DEFAULT_SOUND;
        // This assignment replaces any flags the builder set. The notice is removed when tapped
        // but survives a clear-all.
        notification.flags = Notification.FLAG_AUTO_CANCEL | Notification.FLAG_NO_CLEAR;  
        // Id 0 means a later call replaces this notification instead of adding another.
        manager.notify(0, notification);
    }

    
}
