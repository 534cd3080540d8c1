package com.fenrotro.dao;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import com.fenrotro.activity.more.ListFeeBacksActivity;
import com.fenrotro.bean.FeeBack;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.teldavio.jyhk88.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The feedback screen: what the customer sends joins the thread it shows. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackScreenTest {

	@Test
	public void sentFeedbackJoinsTheThread() throws Exception {
		Backend.freshUser(Backend.start());

		ListFeeBacksActivity screen = Robolectric.buildActivity(ListFeeBacksActivity.class).setup().get();
		ListView thread = ((PullToRefreshListView) screen.findViewById(R.id.lv_pull2refresh)).getRefreshableView();
		waitFor(thread, 0);
		((EditText) screen.findViewById(R.id.edt_feeback)).setText("包裹什么时候到？");
		screen.findViewById(R.id.btnCommit).performClick();

		waitFor(thread, 1);
		assertEquals("包裹什么时候到？", ((FeeBack) thread.getAdapter().getItem(1)).getRem());
		assertEquals("", ((EditText) screen.findViewById(R.id.edt_feeback)).getText().toString());
	}

	/** Runs the main looper while the screen's thread calls the stand-in, until the list holds that many entries. */
	private static void waitFor(ListView thread, int entries) throws InterruptedException {
		for (int i = 0; i < 200; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (thread.getAdapter() != null && thread.getAdapter().getCount() == entries + 1) {
				return;
			}
			Thread.sleep(50);
		}
	}
}
