package com.fenrotro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.fenrotro.activity.MyApplication;
import com.fenrotro.activity.logon.LoginActivity;
import com.fenrotro.activity.main.HomeActivity;
import com.fenrotro.bean.Bill;
import com.fenrotro.bean.ResultDesc;
import com.fenrotro.dao.Backend;
import com.fenrotro.dao.KhanDao;
import com.fenrotro.util.SysCache;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.teldavio.jyhk88.R;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** What the screen tests share: a customer logged in, screens opened as the app opens them, the main looper run while they call the stand-in, and the hand-over between screens. */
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
		// 300 steps: up to 30 s of looper clock and about 15 s of real sleep before giving up.
		for (int i = 0; i < 300; i++) {
			// Advances the main looper's clock, running the posted callbacks and timers now due.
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

	/** Types the text into the screen's field (or sets it, as its picker would). */
	public static void type(Activity screen, int field, String text) {
		((TextView) screen.findViewById(field)).setText(text);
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
		// Looks only at the latest dialog, so a dialog shown after the loading dialog is what gets
		// waited on.
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
	}

	/** Waits until the latest toast shows that text. */
	public static void toast(String text) {
		waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** The screen of that type that from started, created and shown as the system does. */
	public static <T extends Activity> T next(Activity from, Class<T> type) {
		// A one-slot array, because the lambda can only capture effectively final locals.
		Intent[] started = new Intent[1];
		waitFor(() -> {
			// Drains the started intents; intents of other types are taken off the queue and
			// dropped.
			for (Intent i = shadowOf(from).getNextStartedActivity(); i != null; i = shadowOf(from).getNextStartedActivity()) {
				if (i.getComponent() != null && type.getName().equals(i.getComponent().getClassName())) {
					started[0] = i;
					return true;
				}
			}
			return false;
		});
		// setup() runs create, start and resume and makes the screen visible, as a launch would.
		return Robolectric.buildActivity(type, started[0]).setup().get();
	}

	/** Waits until the screen finishes, then hands its result to the screen that started it. */
	public static void back(Activity screen, Activity caller) {
		waitFor(screen::isFinishing);
		// The screen's own intent lets receiveResult find the request code the caller started it
		// with.
		shadowOf(caller).receiveResult(screen.getIntent(), shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
	}

	/** How many data rows a pull-to-refresh list shows, -1 before it has an adapter. */
	public static int rows(PullToRefreshListView list) {
		ListView lv = list.getRefreshableView();
		// The adapter counts header and footer views, so both are subtracted.
		return lv.getAdapter() == null ? -1 : lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount();
	}

	/** Row i (from 0, after the list's header row) of a pull-to-refresh list, as the list's adapter draws it. */
	public static View row(PullToRefreshListView list, int i) {
		assertTrue("no row " + i, i < rows(list));
		ListView lv = list.getRefreshableView();
		// i + 1 steps over the one header row; a null convertView makes the adapter build a fresh
		// view.
		return lv.getAdapter().getView(i + 1, null, lv);
	}

	/** Taps row i of a pull-to-refresh list. */
	public static void tap(PullToRefreshListView list, int i) {
		// The position carries the same +1 offset as row().
		list.getRefreshableView().performItemClick(row(list, i), i + 1, 0);
	}

	/** HomeActivity as LoginActivity opens it, with the tab of that button chosen and shown. */
	public static HomeActivity tab(int button, String tag) {
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		((RadioButton) home.findViewById(button)).setChecked(true);
		// Waits for the fragment to be both added and visible, because the tab switch commits
		// through the looper.
		waitFor(() -> home.fm.findFragmentByTag(tag) != null && home.fm.findFragmentByTag(tag).isVisible());
		return home;
	}

	/** Registers a new account (password "pw") and logs it in through LoginActivity; returns its name. */
	public static String newCustomer() {
		Context context = Backend.start();
		String name = Backend.unique("c");
		assertTrue(Backend.register(context, name, "pw").isSuccess());
		logIn(name, "pw");
		return name;
	}

	/** Types the name and password into LoginActivity, taps log in and checks that it goes on to HomeActivity. */
	public static void logIn(String name, String password) {
		start();
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(login, R.id.et_name, name);
		type(login, R.id.et_password, password);
		login.findViewById(R.id.btn_logon).performClick();
		Intent[] next = new Intent[1];
		waitFor(() -> (next[0] = shadowOf(login).getNextStartedActivity()) != null);
		assertEquals(HomeActivity.class.getName(), next[0].getComponent().getClassName());
	}

	/** A parcel the logged-in customer declares (BagsInputActivity's call); returns its tracking number. */
	public static String declaredParcel() {
		String cc = Backend.unique("SF");
		assertTrue(Backend.declare(app(), SysCache.getInstance().parame_base(), cc, "顺丰速运", "衣服").isSuccess());
		return cc;
	}

	/** The logged-in customer's order of one declared parcel that has arrived. */
	public static Bill packedOrder(String channel, String dest) {
		String cc = declaredParcel();
		// The parcel arrives before the order call, since an order is taken only for an arrived
		// parcel.
		Backend.arrive(app(), cc, "1.5");
		ResultDesc r = Backend.order(app(), SysCache.getInstance().parame_base(), cc, channel, dest);
		assertTrue(r.getDesc(), r.isSuccess());
		return (Bill) r.getData();
	}

	/** What tab 1 (Bags_Fragment) asks for: the customer's parcels, and the unread notices as data_four. */
	public static ResultDesc myParcels() {
		// parame_base is spliced inside the braces, so it must be bare key-value text with no
		// braces of its own.
		ResultDesc r = new KhanDao(app()).queryBags("{" + SysCache.getInstance().parame_base() + ",'uq_type':'0'}");
		assertTrue(r.getDesc(), r.isSuccess());
		return r;
	}

	/** Starts the screen as the app does, with the intent's extras (none when null). */
	public static <T extends Activity> T open(Class<T> type, Intent intent) {
		return Robolectric.buildActivity(type, intent == null ? new Intent(app(), type) : intent).setup().get();
	}

	/** Waits until the view shows this text (the screen's worker thread may still be loading it). */
	public static void shows(Activity screen, int id, String expected) {
		waitFor(() -> expected.equals(text(screen, id)));
	}

	/** The same for a view of a list row. */
	public static void rowShows(Activity screen, int row, int id, String expected) {
		// The row count is checked first: row() asserts that the row exists, and an assertion
		// error would end the wait instead of retrying.
		waitFor(() -> rows(list(screen)) > row && expected.equals(rowText(screen, row, id)));
	}

	/** The screen's pull-to-refresh list. */
	public static PullToRefreshListView list(Activity screen) {
		return screen.findViewById(R.id.lv_pull2refresh);
	}

	/** Waits until the screen's list holds that many rows and returns its adapter, without the list's header and footer. */
	public static ListAdapter rows(Activity screen, int count) {
		waitFor(() -> rows(list(screen)) == count);
		// The cast holds because ListView wraps its adapter in a HeaderViewListAdapter once header
		// or footer views are added.
		return ((HeaderViewListAdapter) list(screen).getRefreshableView().getAdapter()).getWrappedAdapter();
	}

	/** A row of the screen's list as its adapter draws it. */
	public static View rowView(Activity screen, int row) {
		return row(list(screen), row);
	}

	/** The text a view of a list row shows. */
	public static String rowText(Activity screen, int row, int id) {
		return text(rowView(screen, row), id);
	}

	/** Taps a row of the screen's list. */
	public static void tapRow(Activity screen, int row) {
		tap(list(screen), row);
	}

	/**
	 * The cast holds only while Robolectric runs the app with MyApplication as its application
	 * class.
	 */
	public static MyApplication app() {
		return (MyApplication) RuntimeEnvironment.getApplication();
	}
}
