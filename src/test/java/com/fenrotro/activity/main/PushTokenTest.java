/*
 * Opens HomeActivity for a new customer and waits until BackendServer has recorded, under that
 * customer's name, the same push token that FirebaseMessaging keeps in the app's preferences.
 */
package com.fenrotro.activity.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Context;

import com.fenrotro.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stub.server.BackendServer;

/** HomeActivity, once logged in, sends the device's push token to the server. */
@RunWith(RobolectricTestRunner.class)
public class PushTokenTest {

	@Test
	public void homeSendsThePushTokenToTheServer() {
		String name = Screens.newCustomer();
		Screens.open(HomeActivity.class, null);
		String token = Screens.app().getSharedPreferences("firebase_messaging", Context.MODE_PRIVATE).getString("token", null);
		assertNotNull(token);
		// Polled, since the token is sent after the screen opens.
		Screens.waitFor(() -> token.equals(BackendServer.start().pushToken(name)));
		assertEquals(token, BackendServer.start().pushToken(name));
	}
}
