package com.fenrotro;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.fenrotro.dao.Backend;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** What the screen tests share: the main looper run while the screens call the stand-in, and the hand-over between screens. */
public final class Screens {

	private Screens() {
	}

	/** Starts the stand-in and grants the storage permission that login, the crash log and the download ask for. */
	public static Application start() {
		Backend.start();
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		return app;
	}

	/** start(), and a fresh account logged in as LoginActivity leaves it; returns BaseActivity's uparam_base. */
	public static String freshUser() {
		return Backend.freshUser(start());
	}

	/** Runs the main looper, 100 ms of its clock a step, while the screens' threads call the stand-in, until the condition holds. */
	public static void waitFor(BooleanSupplier condition) {
		for (int i = 0; i < 300; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			if (condition.getAsBoolean()) {
				return;
			}
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
		throw new AssertionError("the screen never got there");
	}

	/** Types the text into the screen's field. */
	public static void type(Activity screen, int field, String text) {
		((EditText) screen.findViewById(field)).setText(text);
	}

	/** The text a view under root shows. */
	public static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/** The text a view of the screen shows. */
	public static String text(Activity screen, int id) {
		return text(screen.getWindow().getDecorView(), id);
	}

	/** Waits until the screen's loading dialog (the latest dialog shown) is gone. */
	public static void loaded() {
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
	}

	/** Waits until the latest toast shows that text. */
	public static void toast(String text) {
		waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** The screen of that type that from started, created and shown as the system does. */
	public static <T extends Activity> T next(Activity from, Class<T> type) {
		Intent[] started = new Intent[1];
		waitFor(() -> {
			for (Intent i = shadowOf(from).getNextStartedActivity(); i != null; i = shadowOf(from).getNextStartedActivity()) {
				if (i.getComponent() != null && type.getName().equals(i.getComponent().getClassName())) {
					started[0] = i;
					return true;
				}
			}
			return false;
		});
		return Robolectric.buildActivity(type, started[0]).setup().get();
	}

	/** Waits until the screen finishes, then hands its result to the screen that started it. */
	public static void back(Activity screen, Activity caller) {
		waitFor(screen::isFinishing);
		shadowOf(caller).receiveResult(screen.getIntent(), shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
	}

	/** How many data rows a pull-to-refresh list shows, -1 before it has an adapter. */
	public static int rows(PullToRefreshListView list) {
		ListView lv = list.getRefreshableView();
		return lv.getAdapter() == null ? -1 : lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount();
	}

	/** Row i (from 0, after the list's header row) of a pull-to-refresh list, as the list's adapter draws it. */
	public static View row(PullToRefreshListView list, int i) {
		assertTrue("no row " + i, i < rows(list));
		ListView lv = list.getRefreshableView();
		return lv.getAdapter().getView(i + 1, null, lv);
	}

	/** Taps row i of a pull-to-refresh list. */
	public static void tap(PullToRefreshListView list, int i) {
		list.getRefreshableView().performItemClick(row(list, i), i + 1, 0);
	}
}
