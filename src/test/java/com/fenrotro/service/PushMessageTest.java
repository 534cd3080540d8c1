/*
 * Delivers two pushes through MyFirebaseMessagingService's start command, each with its own
 * click_action id. It then opens the saved content intent of the one notification left.
 * MsgDlgActivity must show message 42 under the default title, not the push's own title.
 */
package com.fenrotro.service;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.fenrotro.Screens;
import com.teldavio.jyhk88.R;
import com.teldavio.umengpush.MsgDlgActivity;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Two pushes before a tap: the notification opens the message it shows, under the default title. */
@RunWith(RobolectricTestRunner.class)
public class PushMessageTest {

	@Test
	public void theNotificationOpensItsOwnMessage() {
		Screens.freshUser();
		Context context = Screens.app();
		for (String id : new String[] {"41", "42"}) {
			Robolectric.buildService(MyFirebaseMessagingService.class,
					new Intent().putExtra("title", "公司新闻").putExtra("body", "news " + id).putExtra("click_action", id))
					.create().startCommand(0, 1);
		}
		List<Notification> shown = shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE))
				.getAllNotifications();
		// The second push replaces the first, so one notification remains and it carries the later
		// body.
		assertEquals(1, shown.size());
		assertEquals("news 42", shown.get(0).extras.getString(Notification.EXTRA_TEXT));

		MsgDlgActivity message = Screens.open(MsgDlgActivity.class, shadowOf(shown.get(0).contentIntent).getSavedIntent());
		assertEquals("推送消息", Screens.text(message, R.id.topTitle));
		// The expected text is notice 42's content, so the tap must open the later message.
		Screens.shows(message, R.id.tv_msgcontent, "海运专线已开通美国、加拿大、澳大利亚。");
	}
}
