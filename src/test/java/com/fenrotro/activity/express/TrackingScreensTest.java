/*
 * Checks the home screen's express tab: an order made through Screens.packedOrder appears as one
 * row. Tapping the row opens an event list or a web page, depending on the order's channel. The
 * last test holds BackendServer's monitor so the list request cannot be answered until the home
 * activity is destroyed, then lets the reply reach the gone screen.
 */
package com.fenrotro.activity.express;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.RadioButton;

import com.fenrotro.Screens;
import com.fenrotro.activity.bill.BillDtlActivity;
import com.fenrotro.activity.main.HomeActivity;
import com.fenrotro.bean.Bill;
import com.teldavio.jyhk88.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import stub.server.BackendServer;

/** Home tab 3: the customer's packed orders, and a tapped order's tracking events or web tracking page. */
@RunWith(RobolectricTestRunner.class)
public class TrackingScreensTest {

	@Test
	public void aPackedOrderIsListedAndTappedForItsEvents() {
		Screens.newCustomer();
		Bill order = Screens.packedOrder("空运专线", "美国");

		Activity home = Screens.tab(R.id.radio_express, "tracks");
		Screens.rows(home, 1);
		// The row names the channel followed by the order's number.
		assertEquals("空运专线 " + order.getCc(), Screens.rowText(home, 0, R.id.tv_name));
		assertEquals("在途中【共1件】", Screens.rowText(home, 0, R.id.tv_status));
		// The hint counts the listed orders.
		assertEquals("共1单", Screens.text(home, R.id.txthint));
		Screens.tapRow(home, 0);

		BillTrackDtlActivity dtl = Screens.next(home, BillTrackDtlActivity.class);
		Screens.rows(dtl, 1);
		assertEquals("空运专线 " + order.getCc(), Screens.text(dtl, R.id.tv_name));
		assertEquals("订单已提交，等待打包发货", Screens.text(dtl, R.id.tv_gt));
		assertEquals("订单已提交，等待打包发货", Screens.rowText(dtl, 0, R.id.tv_content));
		// The right-hand header button opens the bill detail for the same order, passed as
		// g_orderid.
		dtl.findViewById(R.id.layout_right).performClick();
		Intent next = shadowOf(dtl).getNextStartedActivity();
		assertEquals(BillDtlActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(order.getId(), next.getStringExtra("g_orderid"));
	}

	@Test
	public void aWebTrackedOrderOpensTheWebPage() {
		Screens.newCustomer();
		Bill order = Screens.packedOrder("海运专线", "加拿大"); // a channel the backend tracks on the web
		Activity home = Screens.tab(R.id.radio_express, "tracks");
		Screens.rows(home, 1);
		Screens.tapRow(home, 0);

		BillTrackDtlWebActivity web = Screens.next(home, BillTrackDtlWebActivity.class);
		// The page's URL carries the order id as an oid parameter.
		assertTrue(shadowOf((WebView) web.findViewById(R.id.web_desc)).getLastLoadedUrl().contains("oid=" + order.getId()));
		Screens.shows(web, R.id.tv_name, "海运专线 " + order.getCc());
	}

	@Test
	public void aTabLeftBeforeItsListComesShowsNothing() {
		Screens.newCustomer();
		// The activity is built here rather than through Screens.tab so the test can pause, stop
		// and destroy it.
		ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
		synchronized (BackendServer.start()) { // the stand-in answers no call while it is held
			((RadioButton) home.get().findViewById(R.id.radio_express)).setChecked(true);
			shadowOf(Looper.getMainLooper()).idle();
			// The activity is destroyed while the list request is still unanswered.
			home.pause().stop().destroy();
		}
		Screens.loaded(); // the list's reply reaches a tab whose screen is gone
	}
}
