package com.fenrotro.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.fenrotro.activity.MyApplication;
import com.fenrotro.activity.logon.LoginActivity;
import com.fenrotro.activity.main.HomeActivity;
import com.fenrotro.bean.Bill;
import com.fenrotro.bean.ResultDesc;
import com.fenrotro.util.SysCache;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.teldavio.jyhk88.R;

import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** What the screen tests share: a customer logged in through LoginActivity, screens opened as the app opens them, and waiting for their worker threads. */
public final class Screens {

	private Screens() {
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
		Backend.start();
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(login, R.id.et_name, name);
		type(login, R.id.et_password, password);
		login.findViewById(R.id.btn_logon).performClick();
		Intent[] next = new Intent[1];
		waitUntil(() -> (next[0] = shadowOf(login).getNextStartedActivity()) != null);
		assertEquals(HomeActivity.class.getName(), next[0] == null ? ShadowToast.getTextOfLatestToast() : next[0].getComponent().getClassName());
	}

	/** A parcel the logged-in customer declares (BagsInputActivity's call); returns its tracking number. */
	public static String declaredParcel() {
		String cc = Backend.unique("SF");
		assertTrue(Backend.declare(app(), SysCache.getInstance().parame_base(), cc, "顺丰速运", "衣服").isSuccess());
		return cc;
	}

	/** The logged-in customer's order of one declared parcel that has arrived (the stand-in's order as JiyunInfoSelActivity commits one). */
	public static Bill packedOrder(String channel, String dest) {
		String cc = declaredParcel();
		Backend.arrive(app(), cc, "1.5");
		ResultDesc r = new BillsListDao(app()).commitorder("{" + SysCache.getInstance().parame_base() + ",'co':'" + channel + "','dt':'" + dest
				+ "','ccs':'" + cc + "','accman':'Ann Lee','accphone':'5550100','accaddr':'1 Main St','city':'Boston','pc':'02101','goodstype':'衣服'}");
		assertTrue(r.getDesc(), r.isSuccess());
		return (Bill) r.getData();
	}

	/** What tab 1 (Bags_Fragment) asks for: the customer's parcels, and the unread notices as data_four. */
	public static ResultDesc myParcels() {
		ResultDesc r = new KhanDao(app()).queryBags("{" + SysCache.getInstance().parame_base() + ",'uq_type':'0'}");
		assertTrue(r.getDesc(), r.isSuccess());
		return r;
	}

	/** Starts the screen as the app does, with the intent's extras (none when null). */
	public static <T extends Activity> T open(Class<T> type, Intent intent) {
		return Robolectric.buildActivity(type, intent == null ? new Intent(RuntimeEnvironment.getApplication(), type) : intent).setup().get();
	}

	/** Opens the screen the activity started last, as Android would. */
	public static <T extends Activity> T openNext(Activity from, Class<T> type) {
		Intent next = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), next == null ? null : next.getComponent().getClassName());
		return open(type, next);
	}

	/** Hands a finished screen's result back to the screen that started it for a result, as Android does. */
	public static void returnTo(Activity caller, Activity done) {
		assertTrue(done.isFinishing());
		shadowOf(caller).receiveResult(done.getIntent(), shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
	}

	/** A Home tab's fragment in a started activity of its own (Home's tab switching is not used). */
	public static FragmentActivity host(Fragment tab) {
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
		return host;
	}

	/** Runs the main looper, with short sleeps while the screen's worker threads call the stand-in, until the condition holds (10 s at most). */
	public static void waitUntil(BooleanSupplier condition) {
		for (int i = 0; i < 200; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
		}
	}

	/** Waits until a toast with this text has been shown, then checks that the latest toast has it. */
	public static void toasted(String expected) {
		waitUntil(() -> expected.equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(expected, ShadowToast.getTextOfLatestToast());
	}

	/** Waits until the view shows this text (the screen's worker thread may still be loading it), then checks it. */
	public static void shows(Activity screen, int id, String expected) {
		waitUntil(() -> expected.equals(text(screen, id)));
		assertEquals(expected, text(screen, id));
	}

	/** The same for a view of a list row. */
	public static void rowShows(Activity screen, int row, int id, String expected) {
		waitUntil(() -> rows(list(screen)) != null && rows(list(screen)).getCount() > row && expected.equals(rowText(screen, row, id)));
		assertEquals(expected, rowText(screen, row, id));
	}

	public static void type(Activity screen, int id, String text) {
		((EditText) screen.findViewById(id)).setText(text);
	}

	public static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	/** The list of the screen's pull-to-refresh view. */
	public static ListView list(Activity screen) {
		return ((PullToRefreshListView) screen.findViewById(R.id.lv_pull2refresh)).getRefreshableView();
	}

	/** Waits until the screen's list holds that many rows (its header and footer not counted) and returns its adapter. */
	public static ListAdapter rows(Activity screen, int count) {
		ListView list = list(screen);
		waitUntil(() -> rows(list) != null && rows(list).getCount() == count);
		assertEquals(count, rows(list) == null ? -1 : rows(list).getCount());
		return rows(list);
	}

	private static ListAdapter rows(ListView list) {
		ListAdapter a = list.getAdapter();
		return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
	}

	/** A list row as its adapter draws it. */
	public static View rowView(Activity screen, int row) {
		return rows(list(screen)).getView(row, null, list(screen));
	}

	/** The text a view of a list row shows. */
	public static String rowText(Activity screen, int row, int id) {
		return ((TextView) rowView(screen, row).findViewById(id)).getText().toString();
	}

	/** Taps a list row (its position counts the list's header). */
	public static void tapRow(Activity screen, int row) {
		list(screen).performItemClick(null, row + 1, row);
	}

	public static MyApplication app() {
		return (MyApplication) RuntimeEnvironment.getApplication();
	}
}
