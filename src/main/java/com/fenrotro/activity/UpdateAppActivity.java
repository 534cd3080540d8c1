/*
 * Runs the in-app update flow. An integer in the launching intent picks which dialog to show. Once
 * storage permission is held, the activity starts DownloadUpdateService with the download url and
 * follows the download until it can hand the APK to the system installer. A daemon Timer reads the
 * service's static status every 500 ms and turns it into a message code for a Handler on the main
 * thread, and only that Handler touches the dialog, progress bar and notifications. update() must
 * run before any message arrives, because the handler branches use the dialog, views and timer
 * task it creates.
 */
package com.fenrotro.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.FileProvider;

import com.fenrotro.service.DownloadUpdateService;
import com.teldavio.jyhk88.R;

import java.io.File;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import pub.devrel.easypermissions.EasyPermissions;

public class UpdateAppActivity extends Activity implements EasyPermissions.PermissionCallbacks {

    /**
     * Rationale text passed to EasyPermissions when it asks for storage access; it is shown with
     * the request made from the shared button listener.
     */
    String PERMISSION_STORAGE_MSG = "\u8bf7\u6388\u4e88\u6743\u9650\uff0c\u5426\u5219\u5f71\u54cd\u90e8\u5206\u4f7f\u7528\u529f\u80fd";
    int PERMISSION_STORAGE_CODE = 10001;
    /**
     * The only permission checked before the download starts; the listener and the EasyPermissions
     * request both use this array.
     */
    String[] PERMS = {android.Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private AlertDialog.Builder downloadDialog;
    private AlertDialog downloadAlertDialog;
    private ProgressBar pb;
    private TextView tv;
    /**
     * Created in update() and shared by the handler and the progress dialog's cancel listener,
     * which both stop it so polling ends once the dialog is gone.
     */
    private MyTimerTask myTimerTask;
    private NotificationManager manager;

    public static int REQUEST_REGISTRATION = 1;
    /**
     * Created on the main thread while the activity is built, so it handles messages there. That
     * lets MyTimerTask, which runs on the Timer's own thread, change views safely by sending it
     * message codes.
     */
    private Handler myHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Download failed: hide the progress dialog, stop polling, remove notification 3
                // and show the failure dialog instead.
                case 3:
                    System.out.println("DownloadUpdateService.DOWNLOAD_FAILURE = 3");
                    downloadAlertDialog.dismiss();
                    myTimerTask.cancel();
                    manager.cancel(3);
                    noDownload();
                    break;
                // Storage problem: same teardown as code 3, except no notification is cancelled
                // here; seError's button later cancels notification 5.
                case 5:
                    System.out.println("DownloadUpdateService.SD_CARD_ERROR = 5");
                    downloadAlertDialog.dismiss();
                    myTimerTask.cancel();
                    seError();
                    break;
                case 2:
                    // While the service's second flag is false, the handler ignores this message,
                    // and the timer keeps polling and resends code 2 every 500 ms until the flag
                    // turns true.
                    if (!DownloadUpdateService.getdownloadFlags2()) {
                        System.out.println("!DownloadUpdateService.getdownloadFlags2() = " + !DownloadUpdateService.getdownloadFlags2());
                        return;
                    }

                    // Polling stops before the installer starts, so the installer is launched only
                    // once.
                    myTimerTask.cancel();
                    downloadAlertDialog.dismiss();
                    manager.cancelAll();
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    try {
                        if (Build.VERSION.SDK_INT >= 24) { //判读版本是否在7.0以上
                            // From API 26 the app also needs install permission. Without it, the
                            // user is sent to the unknown-sources settings screen for this package
                            // with request code 10002, and the code then goes on to try the
                            // install intent anyway.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                boolean b = getPackageManager().canRequestPackageInstalls();
                                if (!b) {
                                    String okok = "okok";
                                    String krak = "\"" + okok + "\"";
                                    System.out.println(krak + " = " + okok);
                                    Uri packageURI = Uri.parse("package:" + getPackageName());
                                    //注意这个是8.0新API
                                    Intent intget = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, packageURI);
                                    startActivityForResult(intget, 10002);
                                }
                            }


                            String khan_s = "/download";
                            // The APK path is built from the app-specific external files dir plus
                            // "/download" and "khan.apk". If that dir is, say,
                            // /storage/emulated/0/Android/data/<pkg>/files, the file is
                            // .../files/download/khan.apk. The exists check below only logs the
                            // result.
                            String rest = getExternalFilesDir(null) + khan_s;
                            System.out.println("Environment.getExternalStorageDirectory()" + " = " + Environment.getExternalStorageDirectory());
                            File apkfile = new File(rest, "khan.apk");
                            if (apkfile.exists() && apkfile.isFile()) {
                                System.out.println("apkfile" + " = " + apkfile.length());
                            } else {
                                System.out.println("apkfile" + " = file doesn't exist or is not a file");
                            }

                            // The installer gets temporary read and write access to the content
                            // URI. FileProvider serves it under the authority
                            // "<package>.fileprovider", which must match a provider declared by
                            // the app.
                            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                            Uri apkUri = FileProvider.getUriForFile(getApplicationContext(), getPackageName() + ".fileprovider", apkfile);
                            intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
                        } else {
                            intent.setDataAndType(Uri
                                    .parse("file://"
                                            + DownloadUpdateService
                                            .getApkSavePath()
                                            + "/khan.apk"),
                                    "application/vnd.android.package-archive");

                        }

                        System.out.println(" = " + 1);
                        startActivity(intent);
                        System.out.println(" = " + 2);
                    } catch (Exception e) {
                        System.out.println("e2222222" + " = " + e);
                    }
                    break;

                // Progress refresh: the bar and the "downloading N%" label both read the service's
                // current percentage, so 42 gives the bar 42 and the label "... 42%".
                case 4:
                    pb.setProgress(DownloadUpdateService.getProgress());
                    tv.setText(getString(R.string.tle_downloading) + " "
                            + DownloadUpdateService.getProgress() + "%");
                    break;

            }
        }

        ;
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        System.out.println(" = " + "begin11create2221111***************");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.update_app);
        manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // If the extra is missing, the value is -1. That and any value other than 0, 1, 3, 5 or 7
        // match no case, so no dialog is shown.
        int flag = getIntent().getIntExtra("downloadFlags", -1);

        switch (flag) {
            case 1: // 普通视为普通更新
                System.out.println("DownloadUpdateService.START_DOWNLOAD = 1");
                // Code 1 skips the prompt and goes straight to the progress dialog. It does not
                // start the service here, only polls its state.
                update();
                break;
            case 0: // 弹框提示更新
                prompt();
                break;
            case 7: // 强制更新
                forceupdate();
                break;
            case 3: // 下载未成功
                System.out.println("DownloadUpdateService.DOWNLOAD_FAILURE = 3");
                noDownload();
                break;
            case 5: // 没检测到SDcard
                System.out.println("DownloadUpdateService.SD_CARD_ERROR = 5");
                seError();
                break;
        }

    }

    /**
     * Optional update: shows the update text from the intent with Update and Cancel buttons.
     * Update runs the shared listener and Cancel closes the activity.
     */
    private void prompt() {
        System.out.println(" = " + "begin12gggggggggggggggg2222221111***************");
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.tip_new_version);
        Intent intent = getIntent();
        String updataInfo = intent.getStringExtra("updateInfo");
        String url = intent.getStringExtra("url");

        builder.setMessage(updataInfo);
        builder.setPositiveButton(R.string.btn_update, listener);
        builder.setNegativeButton(R.string.btn_cancel, new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        });
        // Not cancelable, so back or an outside touch cannot dismiss it; the user must choose a
        // button.
        builder.setCancelable(false);
        AlertDialog dialog = builder.show();
        Window dialogWindow = dialog.getWindow();
        WindowManager m = getWindowManager();
        Display d = m.getDefaultDisplay(); // 获取屏幕宽、高度
        // Each button is set to 40% of the display width, e.g. 1080 px gives 432 px. The same rule
        // is used in seError and noDownload.
        int width = (int) (d.getWidth() * 0.4);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setWidth(width);
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setWidth(width);

    }

    /**
     * Mandatory update: the title adds ":" and the "newver" extra. The only button is Update, and
     * the dialog cannot be cancelled, so the user has no way to dismiss it without starting the
     * update.
     */
    private void forceupdate() {
        System.out.println(" = " + "begin12gggggggggggggggg2222221111***************");
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        Intent intent = getIntent();

        String title = getResources().getString(R.string.tip_new_version);
        builder.setTitle(title + ":" + intent.getStringExtra("newver"));
        String updataInfo = intent.getStringExtra("updateInfo");
        String url = intent.getStringExtra("url");

        builder.setMessage(updataInfo);
        builder.setPositiveButton(R.string.btn_update, listener);
        builder.setCancelable(false);
        builder.show();
    }

    /**
     * Builds the progress dialog, fills it with the service's current progress so it does not
     * start at zero mid-download, then starts polling.
     */
    private void update() {
        System.out.println("manager" + " = " + "update");
        downloadDialog = new AlertDialog.Builder(this);
        downloadDialog.setTitle(R.string.tle_updating);
        final LayoutInflater inflater = LayoutInflater.from(this);
        View v = inflater.inflate(R.layout.progressbar, null);
        pb = (ProgressBar) v.findViewById(R.id.pb);
        tv = (TextView) v.findViewById(R.id.tv);
        pb.setProgress(DownloadUpdateService.getProgress());
        tv.setText(getString(R.string.tle_downloading) + " "
                + DownloadUpdateService.getProgress() + "%");
        downloadDialog.setView(v);
        // The Cancel button tells the service to stop through its static flag, clears all
        // notifications and leaves the activity with a back action.
        downloadDialog.setPositiveButton(R.string.btn_cancel, new OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                DownloadUpdateService.setCancelDownload(true);
                manager.cancelAll();
                onBackPressed();
            }
        });
        downloadAlertDialog = downloadDialog.show();
        downloadAlertDialog.setCanceledOnTouchOutside(false);
        downloadAlertDialog.setOnCancelListener(new OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                // Stops polling when the dialog is cancelled rather than dismissed by code, so a
                // closed activity stops polling.
                myTimerTask.cancel();
                finish();
            }
        });

        myTimerTask = new MyTimerTask();
        // A daemon timer with no delay and a 500 ms period. The first status check runs at once,
        // and the thread does not keep the process alive.
        new Timer(true).schedule(myTimerTask, 0, 500);
    }

    /**
     * Error dialog for storage problems. Its single button clears notification 5 and closes the
     * activity.
     */
    private void seError() {
        System.out.println("manager" + " = " + "seError");
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.tle_error);
        builder.setMessage(getString(R.string.tel_error_sd));
        builder.setPositiveButton(R.string.btn_affirm, new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                manager.cancel(5);
                finish();

            }
        });
        builder.setCancelable(false);
        AlertDialog dialog = builder.show();
        Window dialogWindow = dialog.getWindow();
        WindowManager m = getWindowManager();
        Display d = m.getDefaultDisplay(); // 获取屏幕宽、高度
        int width = (int) (0.4 * d.getWidth());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setWidth(width);
    }

    /**
     * Download-failure dialog. Its button clears notification 3, matching the handler's failure
     * branch, and closes the activity.
     */
    private void noDownload() {
        System.out.println("manager" + " = " + "noDownload");
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.tip_download_fail);
        builder.setMessage(getString(R.string.tip_download_exception));
        builder.setIcon(android.R.drawable.ic_dialog_info);
        builder.setCancelable(false);
        builder.setPositiveButton(R.string.btn_affirm, new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                manager.cancel(3);
                dialog.dismiss();
                finish();
            }
        });
        AlertDialog dialog = builder.show();
        Window dialogWindow = dialog.getWindow();
        WindowManager m = getWindowManager();
        Display d = m.getDefaultDisplay(); // 获取屏幕宽、高度
        int width = (int) (0.4 * d.getWidth());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setWidth(width);
    }

    /**
     * Stays true until the first poll that sees status 2. That poll only sends a progress refresh
     * (code 4), so the bar can show its final value, and the install message (code 2) goes out
     * from the next 500 ms tick at the earliest. It is never set back to true.
     */
    boolean btn = true;
    /**
     * Shared by the Update buttons of prompt() and forceupdate(). With permission, it passes only
     * the "url" extra to the service and opens the progress dialog. Without it, it asks for
     * permission, and the flow continues in onPermissionsGranted.
     */
    private final DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {

        @Override
        public void onClick(DialogInterface dialog, int which) {
            System.out.println("manager" + " = " + "1");
            if (EasyPermissions.hasPermissions(UpdateAppActivity.this, PERMS)) {
                System.out.println("manager" + " = " + "2");
                Intent downloadIntent = new Intent(UpdateAppActivity.this, DownloadUpdateService.class);
                System.out.println("manager" + " = " + "3");
                Intent intent = getIntent();
                System.out.println("manager" + " = " + "4");
                String updateInfo = intent.getStringExtra("updateInfo");
                System.out.println("manager" + " = " + "5");
                String url = intent.getStringExtra("url");
                System.out.println("manager" + " = " + url);
                downloadIntent.putExtra("url", url);
                startService(downloadIntent);
                System.out.println("manager" + " = " + "7");
                update();
                System.out.println("manager" + " = " + "8");
            }else{
                EasyPermissions.requestPermissions(UpdateAppActivity.this, PERMISSION_STORAGE_MSG, PERMISSION_STORAGE_CODE, PERMS);
            }
        }

    };

    /**
     * Passes the system result on to EasyPermissions, which calls onPermissionsGranted or
     * onPermissionsDenied on this activity.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    /**
     * Repeats the permitted branch of the shared listener once the user grants storage access, so
     * the download starts right after the request.
     */
    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        System.out.println("manager = onPermissionsGranted");
        Intent downloadIntent = new Intent(UpdateAppActivity.this, DownloadUpdateService.class);
        Intent intent = getIntent();
        String updateInfo = intent.getStringExtra("updateInfo");
        String url = intent.getStringExtra("url");
        downloadIntent.putExtra("url", url);
        startService(downloadIntent);
        update();
    }

    /**
     * Nothing happens on denial; the download is not started and update() is not called.
     */
    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {

    }


    /**
     * Runs on the Timer's background thread and only maps the service's download state to a
     * handler message. Statuses other than 2, 3, 4 and 5 send nothing on that tick.
     */
    private class MyTimerTask extends TimerTask {
        @Override
        public void run() {
            switch (DownloadUpdateService.getDownloadFlags()) {
                case 3:
                    System.out.println("manager" + " = " + "DOWNLOAD_FAILURE");
                    myHandler.sendEmptyMessage(3);
                    break;
                case 5:
                    myHandler.sendEmptyMessage(5);
                    break;
                // Status 2 sends code 4 the first time and code 2 on every tick after that. The
                // handler cancels this task once it launches the installer.
                case 2:
                    if (btn) {
                        myHandler.sendEmptyMessage(4);
                        btn = false;
                    } else {
                        myHandler.sendEmptyMessage(2);
                    }
                    break;
                case 4:
                    myHandler.sendEmptyMessage(4);
                    break;
            }
        }

    }
}
