/*
 * Downloads an APK from the "url" extra into a "download" folder under the app's external files
 * directory, shows its progress in a custom notification, and then posts a notification that opens
 * the package installer. A background thread streams the file and writes static status fields
 * (downloadFlags, progress, errorInfo). A daemon Timer reads those fields every 1500 ms and
 * forwards changes as messages to a Handler. The Handler updates or replaces the notification and
 * stops the service once a terminal state is reached. Other classes cancel the download through
 * the static cancelDownload flag, which the download loop checks before writing each chunk.
 */
package com.fenrotro.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.provider.Settings;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;
import androidx.core.content.FileProvider;

import com.fenrotro.activity.UpdateAppActivity;
import com.teldavio.jyhk88.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 文件下载服务
 */
public class DownloadUpdateService extends Service {
	// 下载的URL
	private String downloadURL;

	// 服务发送的消息代码
	public final static int PROMPT_DOWNLOAD = 0;
	/**
	 * These codes are stored in downloadFlags, put into UpdateAppActivity intents and sent as
	 * Handler messages; the timer forwards codes 2 to 5, while CANCEL_DOWNLOAD is sent directly by
	 * the download thread.
	 */
	public final static int START_DOWNLOAD = 1;
	public final static int DOWNLOAD_COMPLETE = 2;
	public final static int DOWNLOAD_FAILURE = 3;
	public final static int BEING_DOWNLOAD = 4;
	public final static int SD_CARD_ERROR = 5;
	public final static int CANCEL_DOWNLOAD = 6;
	public final static int FORCE_DOWNLOAD = 7;

	// 下载状态标志
	private static int downloadFlags;
	/**
	 * Set false when downloadComplete begins and true only after the install notification is
	 * built, just before it is posted.
	 */
	private static boolean downloadFlags2=false;
	// 存储路径
	private static String apkSavePath;

	// 错误信息
	private static String errorInfo = "";

	// 下载进度
	private static int progress;
	/**
	 * Holds the last percentage pushed to the notification. The timer sends BEING_DOWNLOAD only
	 * when progress has risen above it.
	 */
	private int progress2;

	// 取消下载标志
	private static boolean cancelDownload = false;

	private NotificationManager manager;
	private Notification notification;
	// 定时器
	private MyTimerTask myTimerTask;

	// 信息处理类
	private Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The Handler is created with the thread that constructs the service, so notification
			// updates happen there rather than on the timer or download thread.
			switch (msg.what) {
			case DOWNLOAD_COMPLETE: // 停止通知栏的提示，下载完成之后进行实例初始化，文件对话框提示
				// Each terminal case cancels the timer first, so the same code is not re-sent
				// every 1500 ms. It then removes progress notification id 1 before posting the
				// result and stopping the service.
				myTimerTask.cancel();
				manager.cancel(1);
				System.out.println("\"down close;\" = down close;2");
				downloadComplete();
				System.out.println("\"down close;\" = down close;3");
				stopSelf();
				System.out.println("\"down close;\" = down close;4");
				break;
			case DOWNLOAD_FAILURE: // 停止通知栏的提示，下载失败之后修改通知栏提示信息为下载失败
				myTimerTask.cancel();
				manager.cancel(1);
				downloadFailure();
				stopSelf();
				break;
			case BEING_DOWNLOAD: // 更新通知栏的进度
				// The bar's maximum is 100, so progress is a percentage; the text reads the
				// download tip followed by, for example, "42%".
				notification.contentView.setProgressBar(R.id.pb, 100, progress,
						false);
				notification.contentView.setTextViewText(R.id.tv,
						getString(R.string.tip_download) + progress + "%");
				manager.notify(1, notification);
				break;
			case SD_CARD_ERROR: // 停止通知栏的提示，SD卡错误之后修改通知栏提示信息为SD卡错误
				System.out.println("\"down close;\" = down closeerrr;");
				myTimerTask.cancel();
				manager.cancel(1);
				sdError();
				stopSelf();
				break;
			case CANCEL_DOWNLOAD: // 取消下载，停止服务，停止通知栏的提示
				myTimerTask.cancel();
				manager.cancel(1);
				stopSelf();
				break;
			}
		}
	};

	/**
	 * 下载失败，通知栏提示下载失败
	 */
	private void downloadFailure() {
		Intent myIntent = new Intent(this, UpdateAppActivity.class);
		myIntent.putExtra("downloadFlags", DOWNLOAD_FAILURE);
		myIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		PendingIntent appIntent = PendingIntent.getActivity(this, 0, myIntent,
				PendingIntent.FLAG_ONE_SHOT);

		// Posted under id 3 (DOWNLOAD_FAILURE), separate from progress id 1. Assigning flags
		// replaces any flags the builder set, and FLAG_AUTO_CANCEL dismisses the notification on
		// tap.
		NotificationCompat.Builder builder = new NotificationCompat.Builder(
				getApplicationContext());
		builder.setContentTitle(getString(R.string.tip_download_fail));
		builder.setContentText(getString(R.string.tip_download_exception));
		builder.setSmallIcon(R.drawable.logo);
		notification = builder.getNotification();
		notification.defaults = Notification.DEFAULT_SOUND;
		notification.flags = Notification.FLAG_AUTO_CANCEL;

		manager.notify(DOWNLOAD_FAILURE, notification);
	}

	/**
	 * Same as downloadFailure except for the storage error title and id 5 (SD_CARD_ERROR).
	 */
	protected void sdError() {
		Intent myIntent = new Intent(this, UpdateAppActivity.class);
		myIntent.putExtra("downloadFlags", DOWNLOAD_FAILURE);
		myIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		PendingIntent appIntent = PendingIntent.getActivity(this, 0, myIntent,
				PendingIntent.FLAG_ONE_SHOT);

		NotificationCompat.Builder builder = new NotificationCompat.Builder(
				getApplicationContext());
		builder.setContentTitle(getString(R.string.tel_error_sd));
		builder.setContentText(getString(R.string.tip_download_exception));
		builder.setSmallIcon(R.drawable.logo);
		notification = builder.getNotification();
		notification.defaults = Notification.DEFAULT_SOUND;
		notification.flags = Notification.FLAG_AUTO_CANCEL;

		manager.notify(SD_CARD_ERROR, notification);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	/**
	 * 系统启动一次 后续服务直接调用onStart
	 */
	@Override
	public void onCreate() {
		super.onCreate();
		manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);

		// 下载标志复位
		cancelDownload = false;
		// The value 1 (START_DOWNLOAD) matches no timer case, so nothing is sent until the
		// download thread changes the flag. The reset keeps state left by an earlier download from
		// firing the timer.
		downloadFlags = 1;
		progress = 0;
		errorInfo = "";

		// 获取下载的URL
		downloadURL = intent.getStringExtra("url");
		// 初始化通知栏
		notification = new Notification(R.drawable.logo,
				getString(R.string.start_download), System.currentTimeMillis());
		// 点击通知栏时打开更新界面
		Intent appIntent = new Intent(this, UpdateAppActivity.class);
		appIntent.putExtra("downloadFlags", START_DOWNLOAD);
		appIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_CLEAR_TOP);
		PendingIntent pendingIntent = PendingIntent.getActivity(this, 0,
				appIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		// 定制进度条
		RemoteViews contentView = new RemoteViews(getPackageName(),
				R.layout.progressbar);
		notification.contentView = contentView;
		notification.contentIntent = pendingIntent;
		// FLAG_NO_CLEAR stops the user from swiping the progress notification away while the
		// download runs.
		notification.flags = Notification.FLAG_NO_CLEAR;

		manager.notify(1, notification);

		// 启动下载线程
		new DownloadApk().start();
		// 创建定时器
		Timer timer = new Timer(true);
		// 定时器任务
		myTimerTask = new MyTimerTask();
		// 安排定时器任务
		timer.schedule(myTimerTask, 0, 1500);
	}

	/**
	 * stopSelf()调用后，会调用onDestroy，请注意
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Null if the service is destroyed before onStart has scheduled a task.
		if (myTimerTask != null) {
			myTimerTask.cancel();
		}
		this.stopSelf();
	}

	public static boolean getdownloadFlags2() {
		return downloadFlags2;
	}

	public static boolean isCancelDownload() {
		return cancelDownload;
	}

	public static void setCancelDownload(boolean cancelDownload) {
		DownloadUpdateService.cancelDownload = cancelDownload;
	}

	public static String getApkSavePath() {
		return apkSavePath;
	}

	/**
	 * 下载完成，通知栏提示安装
	 */
	private void downloadComplete() {
		downloadFlags2 = false;
		try {
			System.out.println(" = downloadComplete***************");
			// Same folder and file name that DownloadApk writes to.
			File downApk = new File(apkSavePath, "khan.apk");
			Intent intent = new Intent(Intent.ACTION_VIEW);

			// 重要：适配7.0 FileProvider
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
					boolean b = getPackageManager().canRequestPackageInstalls();
					if (!b) {
						System.out.println("\"okok\" = okok");
						//权限申请 不成功
						Uri packageURI = Uri.parse("package:" + DownloadUpdateService.this.getPackageName());
						Intent intent2 = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES,packageURI);
						intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						DownloadUpdateService.this.startActivity(intent2);
					}
				}

				// The grant flags let the installer open the content Uri.
				intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
				intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

				// The authority is the package name plus ".fileprovider", so a provider with that
				// authority must be declared.
				Uri apkUri = FileProvider.getUriForFile(getApplicationContext(), getPackageName() + ".fileprovider" , downApk);
				intent.setDataAndType(apkUri,"application/vnd.android.package-archive");
			} else {
				intent.setDataAndType(Uri.parse("file://" + downApk.toString()),"application/vnd.android.package-archive");
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			}

			// FLAG_ONE_SHOT lets the installer intent fire only once.
			PendingIntent appIntent = PendingIntent.getActivity(this, 0,intent, PendingIntent.FLAG_ONE_SHOT);

			System.out.println(" 3= downloadComplete***************");
			NotificationCompat.Builder builder = new NotificationCompat.Builder(this);
			builder.setContentTitle(getString(R.string.tle_download_success));
			builder.setContentText(getString(R.string.tle_download_put));
			builder.setSmallIcon(R.drawable.logo);
			builder.setContentIntent(appIntent);
			notification = builder.getNotification();
			System.out.println("4 = downloadComplete***************");
			System.out.println("5 = downloadComplete***************");
			notification.defaults = Notification.DEFAULT_SOUND;
			notification.flags = Notification.FLAG_AUTO_CANCEL;
			downloadFlags2 = true;
			manager.notify(DOWNLOAD_COMPLETE, notification);
			System.out.println("6 = downloadComplete***************");
		} catch (Exception e) {
			System.out.println("e1111 = " + e.toString());
		}
	}

	public static synchronized int getDownloadFlags() {
		return downloadFlags;
	}

	public static String getErrorInfo() {
		return errorInfo;
	}

	public static synchronized int getProgress() {
		return progress;
	}

	// 定时器
	class MyTimerTask extends TimerTask {
		@Override
		public void run() {
			// Runs on the timer thread and reads the static fields written by the download thread.
			switch (downloadFlags) {
			case DOWNLOAD_COMPLETE:
				myHandler.sendEmptyMessage(DownloadUpdateService.DOWNLOAD_COMPLETE);
				break;
			case DOWNLOAD_FAILURE:
				myHandler.sendEmptyMessage(DownloadUpdateService.DOWNLOAD_FAILURE);
				break;
			case BEING_DOWNLOAD:// 通知栏进度
				// Example: progress 37 with progress2 at 30 sends one update and stores 37; a
				// later tick still at 37 sends nothing.
				if (progress > progress2) {
					progress2 = progress;
					myHandler.sendEmptyMessage(DownloadUpdateService.BEING_DOWNLOAD);
				}
				break;
			case SD_CARD_ERROR:
				myHandler.sendEmptyMessage(DownloadUpdateService.SD_CARD_ERROR);
				break;
			}
		}
	}

	// 下载APK的线程
	class DownloadApk extends Thread {
		@Override
		public void run() {
			try {
				// 判断SD卡状态
				if (!Environment.getExternalStorageState().equals(
						Environment.MEDIA_MOUNTED)
						&& !Environment.getExternalStorageState().equals(
								Environment.MEDIA_MOUNTED_READ_ONLY)) {
					// SD卡不可用
					downloadFlags = SD_CARD_ERROR;
					System.out.println("apkSavePath = 4");
					return;
				}
				// 获得存储卡的存放路径
				// The app's own folder on the card, which other apps can't write to.
				String sdPath = getExternalFilesDir(null).toString();
				
				apkSavePath = sdPath + "/download";
				System.out.println("apkSavePath = " + apkSavePath);
				// 创建URL
				URL uRul = new URL(downloadURL);
				// 创建连接
				HttpURLConnection connection = (HttpURLConnection) uRul
						.openConnection();
				connection.connect();
				System.out.println("apkSavePath = 1");
				// 获得文件的长度
				int length = connection.getContentLength();
				// 获得输入流
				InputStream inputStream = connection.getInputStream();

				File file = new File(apkSavePath);
				System.out.println("apkSavePath = 2");
				// mkdir creates only the final "download" level under the files directory.
				if (!file.exists()) {
					file.mkdir();
					System.out.println("not exitst");
				}
				File apkFile = new File(apkSavePath, "khan.apk");
				// 创建输出流
				FileOutputStream outputStream = new FileOutputStream(apkFile);
				double bufferLength = 0;
				System.out.println("apkSavePath = 3");
				byte[] bs = new byte[1024];
				int len;
				while ((len = inputStream.read(bs)) != -1) {

					// Checked after each read of up to 1024 bytes. On cancel, the partial file is
					// deleted and CANCEL_DOWNLOAD goes straight to the Handler, because the timer
					// does not forward that code.
					if (cancelDownload) {
						System.out.println("cancelDownload = "
								+ cancelDownload);
						outputStream.close();
						inputStream.close();
						apkFile.delete();
						myHandler.sendEmptyMessage(CANCEL_DOWNLOAD);
						return;
					}

					bufferLength += len;
					// Example: 512000 of 1024000 bytes gives 0.5 * 100 = 50.
					progress = (int) ((float) bufferLength / (double) length * 100);
					downloadFlags = BEING_DOWNLOAD;
					outputStream.write(bs, 0, len);
				}
				outputStream.close();
				inputStream.close();
				connection.disconnect();
				// Set only after the streams are closed, so DOWNLOAD_COMPLETE means the file is
				// fully written.
				downloadFlags = DOWNLOAD_COMPLETE;

			} catch (Exception ex) {
				// A bad URL, network error or I/O error all end here; errorInfo holds the
				// exception message, which may be null.
				downloadFlags = DOWNLOAD_FAILURE;
				errorInfo = ex.getMessage();
				System.out.println("errorInfo = " + errorInfo);
			}

			System.out.println("apkSavePath = 4");
		}
	}
}
