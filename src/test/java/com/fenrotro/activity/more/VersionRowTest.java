/*
 * Presses the version row of OtherActivity twice. The first press runs with the installed version,
 * when the server's version 100 counts as current. The second runs with the package's versionName
 * lowered to 0.9.0, when an update is announced and a notification opening UpdateAppActivity is
 * posted.
 */
package com.fenrotro.activity.more;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.fenrotro.Screens;
import com.fenrotro.activity.UpdateAppActivity;
import com.teldavio.jyhk88.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The "版本更新" row of the tools screen asks the backend for its version and says what it found. */
@RunWith(RobolectricTestRunner.class)
public class VersionRowTest {

	@Test
	public void theVersionRowAnswersBothWays() {
		Screens.freshUser();
		Context context = Screens.app();
		OtherActivity other = Screens.open(OtherActivity.class, null);
		other.findViewById(R.id.shap_update).performClick();
		Screens.toast("你当前已经是最新版本(100)");

		// Changes the version that Robolectric's package manager reports for this app, so the next
		// press compares 0.9.0 with the server's answer.
		shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName()).versionName = "0.9.0";
		other.findViewById(R.id.shap_update).performClick();
		Screens.toast("正在准备更新kk最新版本(100)，请稍等......");
		Notification shown = shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE))
				.getAllNotifications().get(0);
		assertEquals(UpdateAppActivity.class.getName(),
				shadowOf(shown.contentIntent).getSavedIntent().getComponent().getClassName());
	}
}
