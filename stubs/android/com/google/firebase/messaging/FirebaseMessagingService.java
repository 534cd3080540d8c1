// Stand-in for Firebase Cloud Messaging's FirebaseMessagingService (firebase-messaging is not
// served): a plain Service, no push service. Each intent it is started with is one message:
// extra "from" → getFrom(); extras "title"/"body" (either present) → getNotification(), whose
// click action is extra "click_action"; every extra except from/title/body → getData().
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import java.util.HashMap;
import java.util.Map;

public class FirebaseMessagingService extends Service {

	/**
	 * Nothing in this stub ever calls this, whereas Firebase calls it whenever it issues a new
	 * registration token.
	 */
	public void onNewToken(String token) {
	}

	public void onMessageReceived(RemoteMessage remoteMessage) {
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Bundle extras = intent == null ? null : intent.getExtras();
		if (extras != null) {
			Map<String, String> data = new HashMap<String, String>();
			for (String key : extras.keySet()) {
				if (!"from".equals(key) && !"title".equals(key) && !"body".equals(key)) {
					data.put(key, String.valueOf(extras.get(key)));
				}
			}
			RemoteMessage.Notification notification = null;
			if (extras.containsKey("title") || extras.containsKey("body")) {
				notification = new RemoteMessage.Notification(extras.getString("title"),
						extras.getString("body"), extras.getString("click_action"));
			}
			onMessageReceived(new RemoteMessage(extras.getString("from"), data, notification));
		}
		stopSelf(startId);
		return START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
