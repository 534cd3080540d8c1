// Stand-in for Firebase Cloud Messaging's FirebaseMessaging (firebase-messaging is not served):
// no push service is contacted; the token is a random UUID made on the device on first request
// and kept in the app's SharedPreferences "firebase_messaging" under "token".
package com.google.firebase.messaging;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.UUID;

public class FirebaseMessaging {

	private static FirebaseMessaging instance;

	public static synchronized FirebaseMessaging getInstance() {
		// Firebase throws here without an initialized FirebaseApp. This stub needs none.
		if (instance == null) {
			instance = new FirebaseMessaging();
		}
		return instance;
	}

	/** A completed task with the token, or a failed one if the app context cannot be had. */
	public synchronized Task<String> getToken() {
		try {
			// getInstance() takes no Context, so the running Application is looked up.
			Context app = (Context) Class.forName("android.app.ActivityThread")
					.getMethod("currentApplication").invoke(null);
			SharedPreferences sp = app.getSharedPreferences("firebase_messaging", Context.MODE_PRIVATE);
			String token = sp.getString("token", null);
			if (token == null) {
				token = UUID.randomUUID().toString();
				sp.edit().putString("token", token).apply();
			}
			return Tasks.forResult(token);
		} catch (Exception e) {
			return Tasks.forException(e);
		}
	}
}
