package com.fenrotro.activity.express;

import static com.fenrotro.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.fenrotro.activity.main.HomeActivity;
import com.fenrotro.bean.Bill;
import com.fenrotro.dao.Backend;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.teldavio.jyhk88.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Tab 3: an order the backend tracks on the web opens the web tracking page. */
@RunWith(RobolectricTestRunner.class)
public class WebTrackingTest {

	@Test
	public void aWebTrackedOrderOpensTheWebPage() throws Exception {
		Context context = Backend.start();
		String base = Backend.freshUser(context), cc = Backend.unique("SF");
		Backend.declare(context, base, cc, "顺丰速运", "衣服");
		Backend.arrive(context, cc, "2");
		Bill order = (Bill) Backend.order(context, base, cc, "海运专线", "加拿大").getData();

		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		((RadioButton) home.findViewById(R.id.radio_express)).setChecked(true);
		waitFor(() -> home.fm.findFragmentByTag("tracks") != null && home.fm.findFragmentByTag("tracks").getView() != null);
		ListView list = ((PullToRefreshListView) home.fm.findFragmentByTag("tracks").getView()
				.findViewById(R.id.lv_pull2refresh)).getRefreshableView();
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 2);
		list.performItemClick(null, 1, 0);

		Intent next = shadowOf(home).getNextStartedActivity();
		assertEquals(BillTrackDtlWebActivity.class.getName(), next.getComponent().getClassName());
		BillTrackDtlWebActivity web = Robolectric.buildActivity(BillTrackDtlWebActivity.class, next).setup().get();
		assertTrue(shadowOf((WebView) web.findViewById(R.id.web_desc)).getLastLoadedUrl().contains("oid=" + order.getId()));
		waitFor(() -> ("海运专线 " + order.getCc()).equals(((TextView) web.findViewById(R.id.tv_name)).getText().toString()));
	}
}
