/*
 * Drives the app headlessly under JUnit. The single test chains screens by polling Robolectric for
 * each intent the current activity starts, building that activity, letting the main looper run,
 * and then dumping the activity's visible texts and a 480x800 PNG. Looper time advances only
 * through idleFor, while Thread.sleep gives background threads real time to finish.
 */
package com.fenrotro;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.fenrotro.activity.logon.LoginActivity;
import com.fenrotro.activity.logon.Splash;
import com.teldavio.jyhk88.R;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import stub.server.BackendServer;

/**
 * The start command (see README): starts the backend stand-in, launches Splash in Robolectric, lets its
 * timer hand on to LoginActivity, logs in when given a user name and password, then opens the activity
 * named by its third argument. For each screen it prints the texts on it and writes target/screens/NAME.png.
 * Arguments come as the system properties start.user, start.password and start.open.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

	public static void main(String[] args) {
		// JUnitCore runs the one test outside any IDE runner. Failure traces are printed, and the
		// exit code is 0 on success and 1 otherwise.
		Result result = JUnitCore.runClasses(Start.class);
		result.getFailures().forEach(f -> System.out.println(f.getTrace()));
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	@Test
	public void run() throws Exception {
		BackendServer.start();
		// The permission is granted before any activity is built, so permission checks in Splash
		// and the screens after it already see it granted.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		Activity splash = Robolectric.buildActivity(Splash.class).setup().get();
		show(splash);
		// Splash gets 6000 ms of looper time, which is up to 60 polls of 100 ms each.
		Activity screen = open(next(splash, 6000));
		String user = System.getProperty("start.user", "");
		// With the empty default, login is skipped and the run stays on whatever Splash opened.
		// The password also defaults to an empty string.
		if (!user.isEmpty()) {
			((EditText) screen.findViewById(R.id.et_name)).setText(user);
			((EditText) screen.findViewById(R.id.et_password)).setText(System.getProperty("start.password", ""));
			screen.findViewById(R.id.btn_logon).performClick();
			// Login gets 20000 ms, which is 200 polls. If the click starts no activity, next
			// throws and the test fails.
			screen = open(next(screen, 20000));
		}
		String name = System.getProperty("start.open", "");
		if (!name.isEmpty()) {
			// Class.forName throws for an unknown name. The intent is built from the last screen
			// reached, which is LoginActivity when no user was given.
			open(new Intent(screen, Class.forName(name)));
		}
	}

	/** Runs the main looper, as the device would, until the activity starts another one. */
	private static Intent next(Activity from, long millis) throws InterruptedException {
		// The variable waited counts looper time, not wall time. The 20 ms sleep lets worker
		// threads progress, because the main looper's clock only moves through idleFor.
		for (long waited = 0; waited < millis; waited += 100) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Intent intent = shadowOf(from).getNextStartedActivity();
			if (intent != null) {
				return intent;
			}
			Thread.sleep(20);
		}
		throw new IllegalStateException(from.getClass().getSimpleName() + " started no screen");
	}

	@SuppressWarnings("unchecked")
	private static Activity open(Intent intent) throws Exception {
		// The class comes from the intent's component, so the intent must name an explicit class;
		// a null component would throw here.
		Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		Activity activity = Robolectric.buildActivity(type, intent).setup().get();
		// These are 30 fixed rounds: 3 s of looper time and at least 1.5 s of wall time for
		// loading threads to finish before the snapshot. No condition is checked, so a slower load
		// is captured half done.
		for (int i = 0; i < 30; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(50);
		}
		show(activity);
		return activity;
	}

	private static void show(Activity activity) throws Exception {
		View root = activity.getWindow().getDecorView();
		String name = activity.getClass().getSimpleName();
		System.out.println("== " + name);
		print(root);
		// Measuring and laying out at an exact 480x800 before drawing makes the view tree match
		// the bitmap's size, whatever the emulated display is.
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 800);
		Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File file = new File("target/screens/" + name + ".png");
		// The mkdirs call creates target/screens relative to the working directory, so the first
		// screenshot does not fail on a missing folder.
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("   screenshot: " + file);
	}

	private static void print(View view) {
		// A hidden or gone view is skipped together with all of its children.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView) {
			TextView text = (TextView) view;
			// Empty text falls back to the hint. Line breaks become spaces, so each view prints as
			// a single line.
			CharSequence shown = text.getText().length() > 0 ? text.getText() : text.getHint();
			if (shown != null && shown.length() > 0) {
				System.out.println("   " + shown.toString().replace('\n', ' '));
			}
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				print(group.getChildAt(i));
			}
		}
	}
}
