/*
 * Drives the start of the app under Robolectric with BackendServer running. The splash timer is
 * advanced on the paused main looper, the demo account logs in, and the forgotten-password dialog
 * is filled in and submitted.
 */
package com.fenrotro.activity.logon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.os.Looper;
import android.widget.EditText;

import com.fenrotro.Screens;
import com.fenrotro.db.dao.UserDao;
import com.teldavio.jyhk88.R;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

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
		// Moves the looper clock without waiting in real time; after 4 s no activity has been
		// started, so the splash delay is longer than 4 s.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
		assertNull(shadowOf(splash).getNextStartedActivity());

		// Another 2 s, 6 s in all, must bring the start of LoginActivity, which puts the delay
		// between 4 and 6 s.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals(LoginActivity.class.getName(),
				shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void seedAccountLogsInToHome() throws Exception {
		Screens.logIn("demo", "demo123"); // the login screen starts HomeActivity
		Context app = Screens.app();
		assertNotNull(Screens.app().getEmployee().getUid());
		// After the login, the local user table must hold demo as its first row.
		assertEquals("demo", new UserDao(app).get().get(0).getUserName());
	}

	@Test
	public void forgottenPasswordDialogShowsTheServersAnswer() {
		BackendServer.start();
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.iv_forget_pwd).performClick();
		// The dialog opened by the click is the latest one shown; its input field and confirm
		// button are reached through it.
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.input)).setText("nobody_here");
		dialog.findViewById(R.id.determine).performClick();

		Screens.toast("账号不存在");
	}
}
