/*
 * Hosts the app's four bottom tabs and the background work around them. A radio group drives a
 * fragment tab host, and each checked button switches the visible fragment and recolours the
 * labels. At start-up a messaging token is fetched, then sent with device details to the server
 * once storage permission is granted. Server calls for the token and for share links run on plain
 * threads, store their result in a field, and post a message to the handler, which shows any error
 * on the UI thread. The shared dialogMark flag lets a cancelled loading dialog silence the next
 * result.
 */
package com.fenrotro.activity.main;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTabHost;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;
import com.fenrotro.activity.MyActivity;
import com.fenrotro.activity.MyApplication;
import com.fenrotro.activity.bag.Bags_Fragment;
import com.fenrotro.activity.bill.Bills_Fragment;
import com.fenrotro.activity.express.Tracks_Fragment;
import com.fenrotro.activity.more.ListCoAddrActivity;
import com.fenrotro.activity.more.ListCoLinksActivity;
import com.fenrotro.activity.more.OtherActivity;
import com.fenrotro.activity.my.My_Fragment;
import com.fenrotro.bean.EmployeeInfo;
import com.fenrotro.bean.ResultDesc;
import com.fenrotro.bean.WebKv;
import com.fenrotro.dao.MgrUInfoDao;
import com.fenrotro.util.KDDevice;
import com.fenrotro.util.SysCache;
import com.fenrotro.util.dialog.ShareAlert;
import com.teldavio.jyhk88.R;

import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;

public class HomeActivity extends FragmentActivity implements View.OnClickListener, EasyPermissions.PermissionCallbacks {
/* 主页面 */

    public static final String TAB_1 = "0";
    public static final String TAB_2 = "1";
    public static final String TAB_3 = "2";
    public static final String TAB_4 = "3";

    /**
     * Tag of the current fragment; nothing in this class writes it after initialisation.
     */
    public String curFragmentTag = "";
    private int mExtarFlag = 0;
    /**
     * Key/value pairs that getKvs searches; this class never fills the list.
     */
    private List<WebKv> kvs = null;
    /**
     * Server access object, created once in onCreate and used from the worker threads.
     */
    private MgrUInfoDao invokeDao = null;

    /**
     * 退出登录
     */
    public static final int RE_LOGIN = 1;
    /**
     * 退出应用
     */
    public static final int EXIT = 0;
    public static final int MORE = 2;

    public static int REQUEST_REGISTRATION = 1;

    private WindowManager wm;
    public int width;

    public FragmentManager fm;

    /**
     * Set by the token-upload thread and read by the handler on UPDATA_DEVICETOKEN, so the message
     * must be sent only after assignment.
     */
    private ResultDesc resultDesc;
    /**
     * Set by the share-link thread before msg_sharedata_successful is posted.
     */
    private ResultDesc resultMyInfo;
    private FragmentTabHost tabHost;

    private RadioGroup radioGroup;
    /**
     * Greys all four labels first, then switches the tab and colours only the checked button, so
     * exactly one label stays highlighted after each change.
     */
    private RadioGroup.OnCheckedChangeListener chklisten = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup radioGroup, int i) {
            // The tab host attaches the chosen tab's fragment.

            Bags_Fragment tra = (Bags_Fragment) fm.findFragmentByTag("bags");

            My_Fragment myfm = (My_Fragment) fm.findFragmentByTag("my");

            // 将四个按钮都设置为灰色
            RadioButton rb_home = (RadioButton) findViewById(R.id.radio_index);
            RadioButton rb_seach = (RadioButton) findViewById(R.id.radio_bill);
            RadioButton rb_agent = (RadioButton) findViewById(R.id.radio_express);
            RadioButton rb_mine = (RadioButton) findViewById(R.id.radio_my);

            rb_home.setTextColor(getResources().getColor(R.color.font_color_main_grey));
            rb_seach.setTextColor(getResources().getColor(R.color.font_color_main_grey));
            rb_agent.setTextColor(getResources().getColor(R.color.font_color_main_grey));
            rb_mine.setTextColor(getResources().getColor(R.color.font_color_main_grey));

            // 再将选中的按钮设置为主色
            switch (i) {
                case R.id.radio_bill:
                    tabHost.setCurrentTabByTag("bills");
                    break;
                case R.id.radio_express:
                    tabHost.setCurrentTabByTag("tracks");
                    break;
                case R.id.radio_index:

                    tabHost.setCurrentTabByTag("bags");
                    break;
                case R.id.radio_my:
                    System.out.println(" myfm null");
                    tabHost.setCurrentTabByTag("my");

                    break;
                default:
                    break;
            }
            RadioButton rb = (RadioButton) findViewById(i);
            rb.setTextColor(getResources().getColor(R.color.font_color_main));
        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Translucent status bar only on KitKat and later, where the flag exists.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        // The dao must exist before any thread that uses it starts.
        if (invokeDao == null) invokeDao = new MgrUInfoDao(this);

        setContentView(R.layout.layout_home);

        // InitView must run after setContentView, because it looks up views from that layout.
        InitView();

        // Starts the token fetch, whose callback leads to updateStatus and the server upload.
        initUmengPush();
    }

    private void InitView() {
        // Strips both forms of the same two-character suffix from the app name, so an app name of
        // "X集运" gives sApp "X", which replaces "pers" in the first tab label and is appended to
        // the last.
        String sApp = getResources().getString(R.string.app_name).replace("集运", "").replace("集運", "");
        String sbag = getResources().getString(R.string.tab_bagslist).replace("pers", sApp);
        String smy = getResources().getString(R.string.tab_my) + sApp;
        RadioButton rb_index = ((RadioButton) HomeActivity.this.findViewById(R.id.radio_index));
        RadioButton rb_my = ((RadioButton) HomeActivity.this.findViewById(R.id.radio_my));
        rb_index.setText(sbag);
        rb_my.setText(smy);

        tabHost = findViewById(android.R.id.tabhost);
        // 初始化TabHost
        tabHost.setup(HomeActivity.this, getSupportFragmentManager(), R.id.realtabcontent);
        // Tags here must match those used in chklisten and onActivityResult.
        tabHost.addTab(tabHost.newTabSpec("bags").setIndicator(sbag), Bags_Fragment.class, null);
        tabHost.addTab(tabHost.newTabSpec("bills").setIndicator("打包订单"), Bills_Fragment.class, null);
        tabHost.addTab(tabHost.newTabSpec("tracks").setIndicator("物流查询"), Tracks_Fragment.class, null);
        tabHost.addTab(tabHost.newTabSpec("my").setIndicator(smy), My_Fragment.class, null);
        fm = getSupportFragmentManager();
        // Starts on the first tab and checks its button so the tab host and radio group agree.
        tabHost.setCurrentTab(0);
        ((RadioButton) findViewById(R.id.radio_index)).setChecked(true);

        radioGroup = (RadioGroup) findViewById(R.id.radiogroup);
        // The listener is attached after the initial setChecked, so that call does not trigger it.
        radioGroup.setOnCheckedChangeListener(chklisten);

        ((MyApplication) getApplication()).setmMainActivity(this);
        //获取窗口管理器对象
        int r1 = getWindowManager().getDefaultDisplay().getWidth() * 4 * 1 / 10;
        // Kept for onBackPressed, which sizes its dialog from this display's width.
        display = this.getWindowManager().getDefaultDisplay();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Get current fragment
        Fragment fragment = fm.findFragmentByTag(tabHost.getCurrentTabTag());
        // Pass onActivityResult to current fragment
        fragment.onActivityResult(requestCode, resultCode, data);
    }

    private void initUmengPush() {
        // The callback reports failure or an exception as status "1" and a non-empty token as "2";
        // both go through updateStatus to the server upload. An empty token falls through without
        // any upload.
        FirebaseMessaging.getInstance().getToken().addOnCompleteListener(new OnCompleteListener<String>() {
            @Override
            public void onComplete(Task<String> task) {
                try {
                    if (!task.isSuccessful()) {
                        updateStatus("1");
                        return;
                    }
                    // Get new FCM registration token
                    String token = task.getResult();
                    String msg = "token:" + token;
                    if (!"".equals(token)) {
                        ((MyApplication) getApplication()).setDevice_token(token);
                        updateStatus("2");
                        return;
                    }
                } catch (Exception e) {
                    updateStatus("1");
                    System.out.println("e.toString() = " + e.toString());
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        Intent intent = null;
        // Each layout id opens its own screen, except coupon, which shows the share sheet, and
        // exit, which asks first.
        switch (view.getId()) {
            case R.id.layout_contactus:
                intent = new Intent();
                intent.setClass(this, ListCoLinksActivity.class);
                startActivity(intent);
                break;
            case R.id.layout_coaddr:
                intent = new Intent();
                intent.setClass(this, ListCoAddrActivity.class);
                startActivity(intent);
                break;
            case R.id.layout_coupon:
                share_coupon();
                break;
            case R.id.layout_my:
                intent = new Intent();
                intent.setClass(this, MyActivity.class);
                startActivity(intent);
                break;
            case R.id.layout_mytool:
                intent = new Intent();
                intent.setClass(this, OtherActivity.class);
                startActivity(intent);
                break;
            case R.id.layout_exit:
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(R.string.exit_app);
                builder.setMessage(getString(R.string.exit_details));
                builder.setIcon(android.R.drawable.ic_dialog_alert);
                builder.setPositiveButton(R.string.btn_affirm,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                // Finishing and then exiting the process ends the whole app, not
                                // just this screen.
                                HomeActivity.this.finish();
                                System.exit(0);
                            }
                        }).setNegativeButton(R.string.btn_cancel,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                            }
                        }).show().setCanceledOnTouchOutside(false);
                break;

            default:
                break;
        }

    }

    /**
     * Asks the server for a share link for one channel while a loading dialog shows. For uchannel
     * "qq" the body becomes "{" + base params + ",'usite_id':'<site>','uchannel':'qq'}".
     */
    private void getcouponurl(String uchannel) {

        final ProgressDialog dialog = new ProgressDialog(HomeActivity.this);
        dialog.setMessage(getString(R.string.tle_loading));
        dialog.setIndeterminate(false);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.alpha = 0.85f;
        window.setAttributes(lp);
        // Cancelling sets dialogMark false, so the handler drops the reply that arrives
        // afterwards.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                dialogMark = false;
            }
        });
        dialog.show();
        String data = "'uchannel':'" + uchannel + "'";
        EmployeeInfo eInfo = ((MyApplication) getApplication()).getEmployee();
        data = SysCache.getInstance().parame_base() + ",'usite_id':'" + eInfo.getSite_id() + "'," + data;
        data = "{" + data + "}";
        final String udata_info = data;
        // The network call runs off the UI thread; the result is posted back through the handler.
        new Thread() {
            @Override
            public void run() {
                resultMyInfo = invokeDao.trackMyShareLink(udata_info);
                handler.sendEmptyMessage(msg_sharedata_successful);
                dialog.dismiss();
            }
        }.start();

    }

    /**
     * Returns the value of the first entry whose key equals k, or "" when no entry matches.
     */
    private String getKvs(String k) {
        String r = "";
        for (WebKv item : kvs) {
            if (k.equals(item.getK())) {
                r = item.getV();
                break;
            }
        }
        return r;
    }


    public static final int msg_sharedata_successful = 61;
    public static final int UPDATA_DEVICETOKEN = 2;

    private boolean dialogMark = true;


    private Display display;

    /**
     * Shows the share sheet; each tapped entry is turned into a channel string and passed to
     * getcouponurl.
     */
    private void share_coupon() {

        ShareAlert.showAlert(HomeActivity.this, "http://www.baidu.com", new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The two public channels are tested in a separate chain, so a public id matches
                // neither branch of the second chain and still triggers only one request.
                int _id = view.getId();
                if (_id == R.id.layout_public_webchat) {
                    getcouponurl("public_webchat");
                } else if (_id == R.id.layout_public_qq) {
                    getcouponurl("public_qq");
                }

                if (_id == R.id.layout_webchat) {
                    getcouponurl("webchat");
                } else if (_id == R.id.layout_qq) {
                    getcouponurl("qq");
                } else if (_id == R.id.layout_whatsapp) {
                    getcouponurl("whatsapp");
                } else if (_id == R.id.layout_line) {
                    getcouponurl("line");
                } else if (_id == R.id.layout_facebook) {
                    getcouponurl("facebook");
                } else if (_id == R.id.layout_twitter) {
                    getcouponurl("twitter");
                }


            }
        });

    }


    /**
     * Created on the main thread with the activity, so its messages are handled there and Toasts
     * may be shown.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {

                case msg_sharedata_successful:
                    // A cancelled dialog swallows exactly one result, then re-arms the flag for
                    // the next request.
                    if (!dialogMark) {
                        dialogMark = true;
                        return;
                    }
                    // Only failures are reported; success is silent.
                    if (!resultMyInfo.isSuccess()) Toast.makeText(HomeActivity.this, resultMyInfo.getDesc(), Toast.LENGTH_SHORT).show();
                    break;


                case UPDATA_DEVICETOKEN:
                    if (!dialogMark) {
                        dialogMark = true;
                        return;
                    }
                    if (!resultDesc.isSuccess()) {
                        Toast.makeText(HomeActivity.this, resultDesc.getDesc(), Toast.LENGTH_SHORT).show();
                    }
                    break;
            }

        }
    };

    /**
     * True when the package manager knows the package, including uninstalled ones per the flag;
     * null or empty names give false without a lookup.
     */
    private static boolean checkApkExist(Context context, String packageName) {
        if (packageName == null || "".equals(packageName)) return false;
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(packageName,
                            PackageManager.GET_UNINSTALLED_PACKAGES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }


    /**
     * Makes a near-unique label by appending the current millisecond clock, such as "img" followed
     * by the millis, or the millis alone when type is null.
     */
    private String buildTransaction(final String type) {
        return (type == null)
                ? String.valueOf(System.currentTimeMillis())
                : type + System.currentTimeMillis();
    }

    /**
     * Sends the push token and device details to the server, but only with storage permission;
     * otherwise it asks for it, and a later grant runs this again through onPermissionsGranted.
     */
    private void updateToken(EmployeeInfo employee, String status) {
        MyApplication _a = ((MyApplication) getApplication());

        //接口提交更新资料
        String oldToken = "";
        final TelephonyManager tm = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
        String token_new = _a.getDevice_token();

        if (EasyPermissions.hasPermissions(this, PERMS)) {

            try {

                String devicesID = KDDevice.getInstance().getDeviceID(tm, getContentResolver(), HomeActivity.this);
                String device_codeBRANDGet = Build.BRAND;
                String device_codeMODELGet = Build.MODEL;

                String app_ver = _a.getVersionCode_s();
                String venderget = tm.getSimOperatorName();
                String k12 = "" + SysCache.getInstance().getK_no();
                String packagename = _a.getSystemPackageName();

                // With no push token, the device id becomes the new token and the old token stays
                // ""; otherwise the device id is sent as token_old.
                if ("".equals(token_new)) {
                    token_new = devicesID;
                } else {
                    oldToken = devicesID;
                }
                String data = "";
                String from_way = "android";
                // mac_os is written without quotes, unlike the other values.
                data += "'k_no':'" + k12 + "','p_name':'" + packagename +
                        "','k_ver':1,'token_old':'" + oldToken + "','token_new':'" + token_new + "','mac_info':'" +
                        Build.BRAND + Build.MODEL + "','mac_os':" + Build.VERSION.RELEASE + ",";
                data += "'app_ver':'" + app_ver + "','phone':'android'" + ",'uname':'" + employee.getUname() + "'";
                // Site id and from_way are prepended after the base params, and braces wrap the
                // whole string.
                data = SysCache.getInstance().parame_base() + ",'usite_id':'" + employee.getSite_id() + "','from_way':'" + from_way + "'," + data;
                data = "{" + data + "}";
                final String udata_info = data;
                final ProgressDialog dialog = new ProgressDialog(HomeActivity.this);
                dialog.setMessage(getString(R.string.tle_loading));
                dialog.setIndeterminate(false);
                dialog.setCancelable(true);
                dialog.setCanceledOnTouchOutside(false);
                Window window = dialog.getWindow();
                WindowManager.LayoutParams lp = window.getAttributes();
                lp.alpha = 0.85f;
                window.setAttributes(lp);
                dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        dialogMark = false;
                    }
                });
                dialog.show();
                // Same pattern as getcouponurl: set resultDesc, post UPDATA_DEVICETOKEN, then
                // dismiss.
                new Thread() {
                    @Override
                    public void run() {
                        resultDesc = invokeDao.phoneGCommitToken(udata_info);
                        handler.sendEmptyMessage(UPDATA_DEVICETOKEN);
                        dialog.dismiss();
                    }
                }.start();
            } catch (Exception e) {
                System.out.println("e = " + e.toString());
            }
        } else {
            EasyPermissions.requestPermissions(this, PERMISSION_STORAGE_MSG, PERMISSION_STORAGE_CODE, PERMS);
        }

    }

    /**
     * The status argument is passed on unchanged; the employee is read from the application each
     * time.
     */
    private void updateStatus(String status) {
        MyApplication _a = ((MyApplication) getApplication());
        EmployeeInfo eInfo = _a.getEmployee();
        updateToken(eInfo, status);
    }


    @Override
    public void onBackPressed() {
        // Replaces the default back action with a custom confirm dialog.
        final Dialog dialog = new Dialog(HomeActivity.this, R.style.exitapp_dialog);
        //设置它的ContentView
        LinearLayout view = (LinearLayout) LayoutInflater.from(HomeActivity.this).inflate(R.layout.exit_dialog, null);

        // The dialog is 80% of the display width, for example 864 px on a 1080 px display.
        dialog.setContentView(view, new LinearLayout.LayoutParams((int) (display.getWidth() * 0.8), LinearLayout.LayoutParams.MATCH_PARENT));

        TextView tv_queding = (TextView) view.findViewById(R.id.queding);
        TextView tv_quxiao = (TextView) view.findViewById(R.id.quxiao);
        tv_queding.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirming ends the activity and the process, like the exit menu item.
                HomeActivity.this.finish();
                System.exit(0);
            }
        });

        tv_quxiao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    public void showLeftMenu() {

    }


    @Override
    protected void onResume() {
        super.onResume();
        System.out.println("Home Activity onResume");
    }


    @Override
    protected void onPause() {
        super.onPause();
        System.out.println("Home Activity onPause");
    }

    /**
     * The prompt, request code and permission list used by updateToken's permission request.
     */
    String PERMISSION_STORAGE_MSG = "请授予权限，否则影响部分使用功能";
    int PERMISSION_STORAGE_CODE = 10001;
    String[] PERMS = {Manifest.permission.WRITE_EXTERNAL_STORAGE};

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // EasyPermissions turns the raw result into the onPermissionsGranted and
        // onPermissionsDenied callbacks below.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // Retries the token upload now that updateToken's permission check will pass.
        updateStatus("1");
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {

    }
}
