// Stand-in for Firebase Cloud Messaging's RemoteMessage (firebase-messaging is not served),
// built by FirebaseMessagingService from the extras of the intent it is started with.
package com.google.firebase.messaging;

import java.util.Map;

public class RemoteMessage {

	private String from;
	private Map<String, String> data;
	private Notification notification;

	/**
	 * Firebase builds this from a Bundle; this stub takes the three parts directly.
	 */
	public RemoteMessage(String from, Map<String, String> data, Notification notification) {
		this.from = from;
		this.data = data;
		this.notification = notification;
	}

	public String getFrom() {
		return from;
	}

	public Map<String, String> getData() {
		return data;
	}

	/** Null for a data-only message. */
	public Notification getNotification() {
		return notification;
	}

	public static class Notification {

		private String title;
		private String body;
		private String clickAction;

		public Notification(String title, String body, String clickAction) {
			this.title = title;
			this.body = body;
			this.clickAction = clickAction;
		}

		public String getTitle() {
			return title;
		}

		public String getBody() {
			return body;
		}

		public String getClickAction() {
			return clickAction;
		}
	}
}
