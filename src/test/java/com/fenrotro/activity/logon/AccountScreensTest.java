/*
 * Drives the splash, login, registration and password-recovery screens under Robolectric with
 * external storage reported as mounted. The update test sets BackendServer's released version
 * above the app's and follows the notification into UpdateAppActivity. It then runs
 * DownloadUpdateService by hand, checks the install intent and the downloaded file, and restores
 * the released version in finally. The crash test lets a thread die with a unique message and
 * looks for it in the log the login screen uploads. The remaining tests cover registration with
 * its profile step, password mail, local field checks and the server's refusals.
 */
package com.fenrotro.activity.logon;

import static com.fenrotro.Screens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;

import com.fenrotro.Screens;
import com.fenrotro.activity.MyApplication;
import com.fenrotro.activity.UpdateAppActivity;
import com.fenrotro.bean.EmployeeInfo;
import com.fenrotro.dao.Backend;
import com.fenrotro.dao.MgrUInfoDao;
import com.fenrotro.service.DownloadUpdateService;
import com.fenrotro.util.SysCache;
import com.teldavio.jyhk88.R;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.stream.Stream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import stub.server.BackendServer;

/** The jobs of the start and login screens: update, register, password mail, crash log. */
@RunWith(RobolectricTestRunner.class)
public class AccountScreensTest {

	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() {
		Screens.start();
		// External storage is reported as mounted for every test; the downloaded update is read
		// back from getExternalFilesDir.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	@Test
	public void aNewerVersionIsDownloadedAndOfferedForInstall() throws Exception {
		// The server announces a newer release than the app's; finally puts the earlier one back
		// so later tests see no update.
		BackendServer.start().release("1.0.1");
		try {
			Robolectric.buildActivity(Splash.class).setup();
			NotificationManager notifications = app.getSystemService(NotificationManager.class);
			// The splash screen's check posts notification 0 once the reply arrives, so the test
			// waits for it.
			Screens.waitFor(() -> shadowOf(notifications).getNotification(0) != null);

			// The notification's pending intent is unwrapped to the intent a tap would start.
			Intent tapped = shadowOf(shadowOf(notifications).getNotification(0).contentIntent).getSavedIntent();
			UpdateAppActivity prompt = Robolectric.buildActivity(UpdateAppActivity.class, tapped).setup().get();
			// The prompt's message must contain 101 for the released 1.0.1.
			assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains("101"));
			ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			Screens.waitFor(() -> shadowOf(app).peekNextStartedService() != null);
			Intent download = shadowOf(app).getNextStartedService();
			// Robolectric only records the started service, so it is created and started here with
			// the recorded intent.
			Robolectric.buildService(DownloadUpdateService.class, download).create().startCommand(0, 1);

			Intent[] install = new Intent[1];
			// Other activities may be started first, so polling continues until an ACTION_VIEW
			// intent appears.
			Screens.waitFor(() -> {
				Intent i = shadowOf(prompt).getNextStartedActivity();
				if (i != null && Intent.ACTION_VIEW.equals(i.getAction()))
					install[0] = i;
				return install[0] != null;
			});
			assertEquals("application/vnd.android.package-archive", install[0].getType());
			// The APK is offered through the app's FileProvider content URI.
			assertEquals("content://com.teldavio.jyhk88.fileprovider/download/khan.apk", install[0].getData().toString());
			byte[] apk = Files.readAllBytes(new File(app.getExternalFilesDir(null), "download/khan.apk").toPath());
			// An APK is a ZIP archive, whose first two bytes are PK.
			assertEquals("PK", new String(apk, 0, 2, StandardCharsets.US_ASCII));
		} finally {
			BackendServer.start().release("1.0.0");
		}
	}

	@Test
	public void aNewAccountRegistersItsProfileAndIsLoggedIn() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.login_ureg).performClick();
		RegActivity reg = Screens.next(login, RegActivity.class);
		String name = Backend.unique("reg");
		type(reg, R.id.edt_uname, name);
		type(reg, R.id.edt_upwd, "secret1");
		type(reg, R.id.edt_upwdtwo, "secret1");
		type(reg, R.id.edtacc_email, name + "@example.com");
		reg.findViewById(R.id.btnCommit).performClick();

		ListUserInfoRegActivity profile = Screens.next(reg, ListUserInfoRegActivity.class);
		type(profile, R.id.edtacc_man, "Li Lei");
		type(profile, R.id.edtacc_phone, "13900001111");
		profile.findViewById(R.id.btnCommit).performClick();
		// Screens.back hands the finished profile screen's result to registration, then
		// registration's result to login.
		Screens.back(profile, reg);
		Screens.back(reg, login);

		// Login finishes after logging the new account in.
		Screens.waitFor(login::isFinishing);
		assertEquals("登录成功！\r\n" + app.getString(R.string.app_name) + "欢迎您" + name, ShadowToast.getTextOfLatestToast());
		EmployeeInfo user = ((MyApplication) app).getEmployee();
		assertEquals(name, user.getUname());
		// The profile stored on the server is read back through MgrUInfoDao with the base
		// parameters SysCache holds.
		EmployeeInfo saved = (EmployeeInfo) new MgrUInfoDao(app).getuinfo("{" + SysCache.getInstance().parame_base() + "}").getData();
		assertEquals("Li Lei", saved.getLinkman());
		assertEquals("13900001111", saved.getUphone());
	}

	@Test
	public void aForgottenPasswordIsMailed() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(login, R.id.et_name, "demo");
		login.findViewById(R.id.login_backpwd).performClick();
		BackPwdActivity backPwd = Screens.next(login, BackPwdActivity.class);
		// The username typed on login is carried over to the recovery screen.
		assertEquals("demo", Screens.text(backPwd, R.id.edt_uname));
		backPwd.findViewById(R.id.btnCommit).performClick();

		Screens.toast("已提交, 请查收邮件");
		assertTrue(backPwd.isFinishing());
		// The recovery screen returns RESULT_OK to login.
		assertEquals(Activity.RESULT_OK, shadowOf(backPwd).getResultCode());
	}

	@Test
	public void theCrashFileReachesTheServer() throws Exception {
		// The previous default handler is kept and restored in finally so later tests run with it.
		Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler((thread, e) -> { });
		try {
			LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
			String crash = Backend.unique("crash");
			Thread thread = new Thread(() -> {
				throw new IllegalStateException(crash);
			});
			thread.start();
			// join returns only after the thread has died, so its exception has been handled
			// before the log is uploaded.
			thread.join();

			login.findViewById(R.id.btn_logonlog).performClick();
			Screens.toast("上传成功");
			// Uploaded logs are looked for under target/crashlog; one of them must hold the
			// exception class and its unique message.
			try (Stream<Path> uploaded = Files.list(Paths.get("target", "crashlog"))) {
				assertTrue(uploaded.anyMatch(f -> read(f).contains("IllegalStateException: " + crash)));
			}
		} finally {
			Thread.setDefaultUncaughtExceptionHandler(before);
		}
	}

	@Test
	public void emptyFieldsAreRefusedOnTheSpot() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.btn_logon).performClick();
		// The username is checked before the password.
		assertEquals("请输入用户名", ShadowToast.getTextOfLatestToast());
		type(login, R.id.et_name, "demo");
		login.findViewById(R.id.btn_logon).performClick();
		assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());

		login.findViewById(R.id.login_ureg).performClick();
		RegActivity reg = Screens.next(login, RegActivity.class);
		reg.findViewById(R.id.btnCommit).performClick();
		assertEquals("请输入用户名", ShadowToast.getTextOfLatestToast());
		type(reg, R.id.edt_uname, "someone");
		type(reg, R.id.edt_upwd, "one");
		type(reg, R.id.edt_upwdtwo, "two");
		reg.findViewById(R.id.btnCommit).performClick();
		// Mismatched passwords are refused locally.
		assertEquals("两次输入的密码不一致", ShadowToast.getTextOfLatestToast());

		// An empty username leaves nothing to carry over to the recovery screen.
		type(login, R.id.et_name, "");
		login.findViewById(R.id.login_backpwd).performClick();
		BackPwdActivity backPwd = Screens.next(login, BackPwdActivity.class);
		// Registration's toast carried the same text, so toasts are reset and the check reads the
		// recovery screen's own toast.
		ShadowToast.reset();
		backPwd.findViewById(R.id.btnCommit).performClick();
		assertEquals("请输入用户名", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void theServersRefusalsAreShownAndGoNoFurther() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(login, R.id.et_name, "demo");
		type(login, R.id.et_password, "wrong");
		login.findViewById(R.id.btn_logon).performClick();
		Screens.toast("密码错误");
		// The refused login keeps the screen open.
		assertFalse(login.isFinishing());

		login.findViewById(R.id.login_ureg).performClick();
		RegActivity reg = Screens.next(login, RegActivity.class);
		type(reg, R.id.edt_uname, "demo");
		type(reg, R.id.edt_upwd, "x");
		type(reg, R.id.edt_upwdtwo, "x");
		reg.findViewById(R.id.btnCommit).performClick();
		Screens.toast("账号已被注册");
		// A taken name starts no profile screen.
		assertNull(shadowOf(reg).getNextStartedActivity());

		type(login, R.id.et_name, "nobody_here");
		login.findViewById(R.id.login_backpwd).performClick();
		BackPwdActivity backPwd = Screens.next(login, BackPwdActivity.class);
		backPwd.findViewById(R.id.btnCommit).performClick();
		Screens.toast("账号不存在");
		// The recovery screen stays open after an unknown account.
		assertFalse(backPwd.isFinishing());
	}

	/**
	 * Wraps an IOException in an AssertionError so the read can run inside the stream's lambda.
	 */
	private static String read(Path file) {
		try {
			return new String(Files.readAllBytes(file), StandardCharsets.UTF_8);
		} catch (IOException e) {
			throw new AssertionError(e);
		}
	}
}
