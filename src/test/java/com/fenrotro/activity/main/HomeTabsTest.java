package com.fenrotro.activity.main;

import static com.fenrotro.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Dialog;
import android.content.Context;
import android.widget.ListAdapter;
import android.widget.RadioButton;
import android.widget.TabHost;

import androidx.fragment.app.Fragment;

import com.fenrotro.bean.Bag;
import com.fenrotro.dao.Backend;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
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
	public void eachButtonShowsItsOwnTabAndAnEarlierTabComesBack() throws Exception {
		Context context = Backend.start();
		String cc = Backend.unique("SF");
		Backend.declare(context, Backend.freshUser(context), cc, "顺丰速运", "衣服");
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		TabHost tabs = home.findViewById(android.R.id.tabhost);
		Fragment bags = home.fm.findFragmentByTag("bags");
		waitFor(() -> holds(bags, cc));

		int[] buttons = {R.id.radio_bill, R.id.radio_express, R.id.radio_my, R.id.radio_index};
		String[] tags = {"bills", "tracks", "my", "bags"};
		for (int i = 0; i < buttons.length; i++) {
			((RadioButton) home.findViewById(buttons[i])).setChecked(true);
			String tag = tags[i];
			waitFor(() -> home.fm.findFragmentByTag(tag).isVisible());
			assertEquals(tag, tabs.getCurrentTabTag());
			assertEquals(1, home.fm.getFragments().size());
		}
		assertSame(bags, home.fm.findFragmentByTag("bags"));
		waitFor(() -> holds(bags, cc));
		assertEquals(1, ShadowDialog.getShownDialogs().stream()
				.filter(d -> ((Dialog) d).findViewById(R.id.lv_pull2refresh) != null).count()); // the unread-news popup
	}

	private static boolean holds(Fragment bags, String cc) {
		ListAdapter rows = ((PullToRefreshListView) bags.getView().findViewById(R.id.lv_pull2refresh)).getRefreshableView().getAdapter();
		for (int i = 0; rows != null && i < rows.getCount(); i++) {
			if (rows.getItem(i) instanceof Bag && cc.equals(((Bag) rows.getItem(i)).getCc())) {
				return true;
			}
		}
		return false;
	}
}
