/*
 * Checks each bottom radio button of the home screen in turn. After each, the matching fragment
 * must be visible, the TabHost's current tag must agree, and the fragment manager must hold one
 * fragment. The order ends on the first tab so that its original fragment and list row can be
 * checked again.
 */
package com.fenrotro.activity.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Dialog;
import android.widget.RadioButton;
import android.widget.TabHost;

import androidx.fragment.app.Fragment;

import com.fenrotro.Screens;
import com.teldavio.jyhk88.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The home screen's four buttons: each shows its own tab, once, and the tab host follows them. */
@RunWith(RobolectricTestRunner.class)
public class HomeTabsTest {

	@Test
	public void eachButtonShowsItsOwnTabAndAnEarlierTabComesBack() {
		Screens.newCustomer();
		String cc = Screens.declaredParcel();
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		TabHost tabs = home.findViewById(android.R.id.tabhost);
		Fragment bags = home.fm.findFragmentByTag("bags");
		Screens.rowShows(home, 0, R.id.tv_bc, "运单号:" + cc);

		int[] buttons = {R.id.radio_bill, R.id.radio_express, R.id.radio_my, R.id.radio_index};
		String[] tags = {"bills", "tracks", "my", "bags"};
		for (int i = 0; i < buttons.length; i++) {
			((RadioButton) home.findViewById(buttons[i])).setChecked(true);
			String tag = tags[i];
			// The switch may finish later, so the condition is polled rather than asserted at
			// once.
			Screens.waitFor(() -> home.fm.findFragmentByTag(tag) != null && home.fm.findFragmentByTag(tag).isVisible());
			assertEquals(tag, tabs.getCurrentTabTag());
			assertEquals(1, home.fm.getFragments().size());
		}
		// The same Fragment object, not a new one, must come back, and its list must still show
		// the declared parcel.
		assertSame(bags, home.fm.findFragmentByTag("bags"));
		Screens.rowShows(home, 0, R.id.tv_bc, "运单号:" + cc);
		// Counted over every dialog shown during the test, so the popup must appear once in total
		// and not again when a tab is revisited.
		assertEquals(1, ShadowDialog.getShownDialogs().stream()
				.filter(d -> ((Dialog) d).findViewById(R.id.lv_pull2refresh) != null).count()); // the unread-news popup
	}
}
