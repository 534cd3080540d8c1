package com.teldavio.umengpush;

import static com.fenrotro.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.fenrotro.Screens;
import com.fenrotro.bean.Dict;
import com.teldavio.jyhk88.R;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A notice opened from tab 1's unread popup: its text is loaded, and "已读" takes it off the unread list. */
@RunWith(RobolectricTestRunner.class)
public class MsgDlgScreenTest {

	@Test
	public void aNoticeIsShownAndMarkedRead() {
		Screens.newCustomer();
		// the extras LookupReadNewsDlg gives a tapped notice
		Intent tapped = new Intent(Screens.app(), MsgDlgActivity.class).putExtra("msg_id", "41").putExtra("title", "最新消息")
				.putExtra("title_src", "春节放假通知").putExtra("msg_tye", "11");
		Activity msg = Screens.open(MsgDlgActivity.class, tapped);
		Screens.shows(msg, R.id.tv_msgcontent, "春节放假通知 春节期间仓库暂停收货。 节后照常营业。"); // the title, then the notice as HTML
		assertEquals("最新消息", text(msg, R.id.topTitle));

		// The button marks notice 41 read on the server.
		msg.findViewById(R.id.btnCommit).performClick();
		Screens.toast("已读");
		assertTrue(msg.isFinishing());
		// Of the two unread notices only 42 must remain in data_four.
		List<?> unread = (List<?>) Screens.myParcels().getData_four();
		assertEquals(1, unread.size());
		assertEquals("42", ((Dict) unread.get(0)).getId());
	}
}
