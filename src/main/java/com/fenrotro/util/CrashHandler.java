/*
 * Installs a process-wide handler for uncaught exceptions and uploads crash logs. After init makes
 * the singleton the default handler, each crash writes a dated trace file under the external
 * storage "Crash/log/" folder. The file holds a timestamp, app and device details, and the stack
 * trace. The exception then goes to the previously installed handler, or, if there is none, the
 * process kills itself after three seconds. The upload methods POST a trace file as multipart form
 * data to the log server, with the app's kno resource and the SysCache user id as query
 * parameters, on a new thread. init must run before a crash so that mContext is set.
 */
package com.fenrotro.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.teldavio.jyhk88.R;
import com.teldavio.updown.CustomFilePart;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpStatus;
import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.commons.httpclient.methods.multipart.MultipartRequestEntity;
import org.apache.commons.httpclient.methods.multipart.Part;
import org.apache.commons.httpclient.methods.multipart.StringPart;

public class CrashHandler implements Thread.UncaughtExceptionHandler {
    private static final String TAG = "CrashHandler";
    public static final String FILE_NAME = "crash";
    private static final String FILE_NAME_SUFFIX = ".trace";
    /**
     * PATH is computed once, when the class loads. All crashes on one day share a single file
     * named from PATH, FILE_NAME, the yyyyMMdd date and FILE_NAME_SUFFIX.
     */
    private static final String PATH = Environment.getExternalStorageDirectory().getPath() + "/Crash/log/";
    // 发布时设置为false 不记录错误信息
    public static final boolean DEBUG = true;
    /**
     * This is an eager singleton, and the private constructor makes getInstance the only way to
     * obtain it.
     */
    private static CrashHandler sInstance = new CrashHandler();
    /**
     * This stays null if no default handler existed before init, and in that case
     * uncaughtException ends the process itself.
     */
    private Thread.UncaughtExceptionHandler mDefaultCrashHandler;
    /**
     * The application context is stored, so keeping it in the static singleton does not hold on to
     * an activity.
     */
    private Context mContext;
    private CrashHandler() {

    }
    /**
     * uploadPDALog.action and the query string are appended to this base URL.
     */
    private String www_log = "http://crashlog.example/";
    public static CrashHandler getInstance() {
        return sInstance;
    }

    /**
     * 初始化 获得系统默认的UncaughtException处理器 设置该CrashHandler为程序的默认处理器
     */
    public void init(Context context) {
        // The previous default handler is saved before replacing it so the system crash dialog and
        // exit still happen afterwards; a second init (the login screen created again) keeps it.
        if (Thread.getDefaultUncaughtExceptionHandler() != this) mDefaultCrashHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
        // dumpPhoneInfo reads mContext. If a crash happens before init, the resulting
        // NullPointerException is caught in dumpExceptionToSDCard, and no trace is written.
        mContext = context.getApplicationContext();
    }
    /** 当UncaughtException发生时会转入该重写的方法来处理 */
    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        // When DEBUG is false the whole body is skipped, so the exception is neither written to a
        // file nor passed to the saved handler.
        if (DEBUG) {
//          保存错误报告文件到sd卡
            try {
                System.out.println("comming 1111");
                dumpExceptionToSDCard(ex);
                System.out.println("comming 1111111");
            } catch (IOException e) {
                e.printStackTrace();
            }
            ex.printStackTrace();
            if (mDefaultCrashHandler != null) {
                System.out.println("comming 111221");
                System.out.println("ex.toString() = " + ex.toString());
                mDefaultCrashHandler.uncaughtException(thread, ex);
            } else {
                System.out.println("comming 1114441");
                try {
                    // Without a saved handler the process ends itself: it waits three seconds,
                    // kills its own pid, then exits with status 1.
                    Thread.sleep(3000);
                } catch (InterruptedException e) {
                    Log.e(TAG, "error : ", e);
                }
                android.os.Process.killProcess(android.os.Process.myPid());
// 结束进程
                System.exit(1);
            }
        }
    }
    private String dumpExceptionToSDCard(Throwable ex) throws IOException {
// 如果SD卡不存在或无法使用，则无法把异常信息写入SD卡
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            // The early return sits inside the DEBUG check. With DEBUG false, an unmounted card
            // still falls through to the file write, and a failure there is caught below.
            if (DEBUG) {
                Log.w(TAG, "sdcard unmounted,skip dump exception");
                return "";
            }
        }
        File dir = new File(PATH);
        if (!dir.exists()) {
            // The result of mkdirs is ignored. If the folder cannot be made, the FileWriter below
            // throws and the method returns "".
            dir.mkdirs();
        }
        // One timestamp feeds both the date in the file name and the header line, so the two agree
        // even near midnight.
        long current = System.currentTimeMillis();
// 取得当前时间
        String date = new SimpleDateFormat("yyyyMMdd").format(new Date(current));
// 取得当前时间
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(current));
//如：crash20160107.trace
        File file = new File(PATH + FILE_NAME + date + FILE_NAME_SUFFIX);
        String f_path = PATH + FILE_NAME + date + FILE_NAME_SUFFIX;
        System.out.println("f_path11 = " + f_path);
        try {
            // FileWriter without the append flag truncates the file, so a second crash on the same
            // day replaces the earlier trace.
            PrintWriter pw = new PrintWriter(new BufferedWriter(new FileWriter(file)));
            pw.println(time);
            dumpPhoneInfo(pw);
            pw.println();
            ex.printStackTrace(pw);
            pw.close();
        } catch (Exception e) {
            Log.e(TAG, "dump crash info failed");
            f_path = "";
        }
        return f_path;
    }
    private void dumpPhoneInfo(PrintWriter pw) throws PackageManager.NameNotFoundException {
        PackageManager pm = mContext.getPackageManager();
        PackageInfo pi = pm.getPackageInfo(mContext.getPackageName(),PackageManager.GET_ACTIVITIES);
//应用的版本名称和版本号
        pw.print("App Version: ");
        pw.print(pi.versionName);
        pw.print('_');
        pw.println(pi.versionCode);
//android版本号
        pw.print("OS Version: ");
        pw.print(Build.VERSION.RELEASE);
        pw.print("_");
        pw.println(Build.VERSION.SDK_INT);
//手机制造商
        pw.print("Vendor: ");
        pw.println(Build.MANUFACTURER);
//手机型号
        pw.print("Model: ");
        pw.println(Build.MODEL);
//cpu架构
        pw.print("CPU ABI: ");
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
// if 5.0以上
            pw.println(Arrays.toString(Build.SUPPORTED_ABIS));
        } else {
// if 5.0以下
            pw.println(Build.CPU_ABI);
        }
    }
    private void uploadExceptionToServer(String f_path) {
        // An empty path, returned by a failed dump, means there is nothing to send.
        if ("".equals(f_path))
            return;
        String app_kno = mContext.getResources().getString(R.string.app_kno);
        // The URL takes the form www_log + "uploadPDALog.action?kno=<app_kno>&sid=<uid>". Until
        // SysCache.initloginInfo runs, uid is "", so sid is sent empty.
        String targetUrl = www_log + "uploadPDALog.action?kno=" + app_kno + "&sid=" + SysCache.getInstance().getUid();
        uploadFile(targetUrl, f_path);

    }
    public void uploadExceptionsToServer(Activity activity) {
        String app_kno = activity.getResources().getString(R.string.app_kno);
        String targetUrl = www_log + "uploadPDALog.action?kno=" + app_kno + "&sid=" + SysCache.getInstance().getUid();
        System.out.println("targetUrl = " + targetUrl);
        // This overload uploads today's trace file, which it locates itself, instead of taking a
        // file path.
        uploadFile(activity, targetUrl);
    }

    public void uploadFile(String targetUrl, final String filePath) {
        System.out.println(
                "targetUrl: " + targetUrl + "  filePath: " + filePath);
// Get new POST request:
        final PostMethod filePost = new PostMethod(targetUrl) {
            // This override reports UTF-8 as the request charset, whatever the content type header
            // says.
            @Override
            public String getRequestCharSet() {
                return "UTF-8";
            }
        };
        try {
            final HttpClient client = new HttpClient();
            File file = new File(filePath);
            // A missing path, or a path that names a directory, returns silently, unlike the
            // Activity overload, which shows a toast.
            if (!(file.exists() && file.isFile())) {
                return;
            }
            // Files of 5 * 1024 * 1024 = 5,242,880 bytes or more are skipped, so 5,242,879 bytes
            // still passes.
            if (!(file.length() < 5 * 1024 * 1024)) {
                return;
            }
            // The form has two fields: "file" carries the contents through CustomFilePart, and
            // "fileFileName" carries the base name.
            Part[] parts = new Part[]{
                    new CustomFilePart("file", file),
                    new StringPart("fileFileName", file.getName(), "UTF-8")
            };
            filePost.setRequestEntity(new MultipartRequestEntity(parts, filePost
                    .getParams()));
            // executeMethod blocks, so it runs on a new thread. This method returns before the
            // upload ends, and the outcome is only logged.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // statuscode stays 0 when executeMethod throws, so an IO error counts as a
                    // failure.
                    int statuscode = 0;
                    try {
                        statuscode = client.executeMethod(filePost);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    if (statuscode == HttpStatus.SC_OK) {
                        Log.e(TAG, "上传成功");
                    } else {
                        Log.e(TAG, "上传失败");
                    }
                }
            }).start();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }



    public void uploadFile(final Activity activity, String targetUrl) {
        long current = System.currentTimeMillis();
// 取得当前时间
        String date = new SimpleDateFormat("yyyyMMdd").format(new Date(current));
// 如：crash20160107.trace
        String filePath = PATH + FILE_NAME + date + FILE_NAME_SUFFIX;
        System.out.println(
                "targetUrl: " + targetUrl + "  filePath: " + filePath);

        if (TextUtils.isEmpty(filePath)) {
            Toast.makeText(activity, "文件不存在", Toast.LENGTH_SHORT).show();
            return;
        }
// Get new POST request:
        final PostMethod filePost = new PostMethod(targetUrl) {
            @Override
            public String getRequestCharSet() {
                return "UTF-8";
            }
        };
        try {
            final HttpClient client = new HttpClient();

            File file = new File(filePath);
            if (!(file.exists() && file.isFile())) {
                Toast.makeText(activity, "文件不存在", Toast.LENGTH_SHORT).show();
                return;
            }
            if (!(file.length() < 5 * 1024 * 1024)) {
                Toast.makeText(activity, "文件不得大于5M", Toast.LENGTH_SHORT).show();
                return;
            }
            Part[] parts = new Part[]{
                    new CustomFilePart("file", file),
                    new StringPart("fileFileName", file.getName(), "UTF-8")
            };

            filePost.setRequestEntity(new MultipartRequestEntity(parts, filePost
                    .getParams()));
            new Thread(new Runnable() {
                @Override
                public void run() {
                    int statuscode = 0;
                    try {
                        statuscode = client.executeMethod(filePost);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    // The status is copied into a final local so the inner Runnable can read it.
                    final int finalStatuscode = statuscode;
                    // A Toast has to be shown on the UI thread, so the result is posted through
                    // runOnUiThread.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (finalStatuscode == HttpStatus.SC_OK) {
                                Toast.makeText(activity, "上传成功", Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(activity, "上传失败", Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                }
            }).start();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
