package com.fenrotro.activity.logon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.fenrotro.activity.MyApplication;
import com.fenrotro.activity.main.HomeActivity;
import com.fenrotro.db.dao.UserDao;
import com.teldavio.jyhk88.R;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stub.server.BackendServer;

/**
 * The start path: Splash hands on to LoginActivity, the seed account logs in to HomeActivity, and the
 * login screen's forgotten-password dialog shows what the server answers.
 */
@RunWith(RobolectricTestRunner.class)
public class StartFlowTest {

	@Test
	public void splashHandsOnToLoginAfterItsTimer() {
		BackendServer.start();
		Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
		assertNull(shadowOf(splash).getNextStartedActivity());

		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals(LoginActivity.class.getName(),
				shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void seedAccountLogsInToHome() throws Exception {
		BackendServer.start();
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.et_name)).setText("demo");
		((EditText) login.findViewById(R.id.et_password)).setText("demo123");
		login.findViewById(R.id.btn_logon).performClick();

		Intent next = null;
		for (int i = 0; i < 200 && next == null; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
			next = shadowOf(login).getNextStartedActivity();
		}
		assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
		assertNotNull(((MyApplication) login.getApplication()).getEmployee().getUid());
		assertEquals("demo", new UserDao(login).get().get(0).getUserName());
	}

	@Test
	public void forgottenPasswordDialogShowsTheServersAnswer() throws Exception {
		BackendServer.start();
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.iv_forget_pwd).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.input)).setText("nobody_here");
		dialog.findViewById(R.id.determine).performClick();

		for (int i = 0; i < 200 && !"账号不存在".equals(ShadowToast.getTextOfLatestToast()); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals("账号不存在", ShadowToast.getTextOfLatestToast());
	}
}
