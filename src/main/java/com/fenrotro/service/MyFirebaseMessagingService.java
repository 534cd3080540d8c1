/*
 * Receives Firebase Cloud Messaging callbacks and turns incoming messages into local
 * notifications. A new registration token goes to sendRegistrationToServer. onMessageReceived
 * takes a message id from the data payload's "click_action" entry, or else from the notification's
 * click action, and hands it with the title and body to sendNotification. sendNotification puts
 * the id in an intent for MsgDlgActivity, wraps that in a PendingIntent, creates the channel on
 * Android 8.0 and later, and posts the notification. Messages without a notification part go to
 * the superclass handler.
 */
package com.fenrotro.service;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.teldavio.jyhk88.R;
import com.teldavio.umengpush.MsgDlgActivity;

public class MyFirebaseMessagingService extends FirebaseMessagingService {
    public MyFirebaseMessagingService() {

    }

    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
        // In the shown code, sendRegistrationToServer only writes the token to standard output.
        sendRegistrationToServer(token);
    }
    public void sendRegistrationToServer( String token) {
        System.out.println("refreshedToken ***********************= " + token);
    }
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

        System.out.println("onMessageReceived remoteMessage.getFrom()***************= " + remoteMessage.getFrom());
        System.out.println("Message data payload***************= " + remoteMessage.toString());

        // msg_id starts empty rather than null so the notification's click action can fill it
        // below; a data payload without "click_action" leaves it null, and then the notification's
        // value is consulted as well.
        String msg_id = "";
        if (remoteMessage.getData().size() > 0) {
            System.out.println("Message data payload***************= " + remoteMessage.getData().toString());
            msg_id = (String)remoteMessage.getData().get("click_action");
            System.out.println("msg_id1 = " + msg_id);
        }
        if (remoteMessage.getNotification()!=null) {

            System.out.println("Message getNotification***************= " + remoteMessage.getNotification().toString());

            String title = remoteMessage.getNotification().getTitle();
            System.out.println("Message Notification title***************= " + title);
            String body = remoteMessage.getNotification().getBody();
            // Example: data {"click_action":"42"} keeps "42". If the data has no such entry or it
            // is empty, the notification's click action is used, and that may itself be null and
            // is then passed on as the extra.
            if (msg_id == null || "".equals(msg_id)){
                msg_id = remoteMessage.getNotification().getClickAction();
                System.out.println("msg_id2 = " + msg_id);
            }
            System.out.println("msg_id = " + msg_id);
            System.out.println("Message Notification Body***************= " + body);
            // Only messages that have a notification part reach sendNotification, so a data-only
            // message posts nothing here.
            sendNotification(title, body, msg_id);
        } else {
            super.onMessageReceived(remoteMessage);
        }
    }

    private void sendNotification(String title, String body, String msg_id) {

        {
            System.out.println("messageBody = " + body);
            Intent intent;
            intent = new Intent(this, MsgDlgActivity.class);
            intent.putExtra("msg_id", msg_id);
            // If an instance of MsgDlgActivity is already in the task, tapping the notification
            // clears the activities above it.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // Request code 0: every notification shares this PendingIntent slot, so FLAG_UPDATE_CURRENT
            // puts this message's msg_id in it; FLAG_ONE_SHOT lets it fire only once.
            PendingIntent pendingIntent = PendingIntent.getActivity(this, 0 /* Request code */, intent,
                    PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);

            // The builder and the channel created below use the same id string, so on Android 8.0
            // and later the notification is tied to a channel that exists.
            String channelId = getString(R.string.default_notification_channel_id);
            Uri defaultSoundUri= RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            NotificationCompat.Builder notificationBuilder =
                    new NotificationCompat.Builder(this, channelId)
                            .setSmallIcon(R.drawable.logo)
                            .setContentTitle(title)
                            .setContentText(body)
                            .setAutoCancel(true)
                            .setSound(defaultSoundUri)
                            .setContentIntent(pendingIntent);

            NotificationManager notificationManager =
                    (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

            // Since android Oreo notification channel is needed.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // Creating a channel whose id already exists is allowed, so repeating this for
                // every message does no harm. The importance given here only takes effect when the
                // channel is first created.
                NotificationChannel channel = new NotificationChannel(channelId,
                        "jiyun",
                        NotificationManager.IMPORTANCE_HIGH);
                notificationManager.createNotificationChannel(channel);
            }

            // Because the id is fixed at 0, each new notification replaces the previous one
            // instead of adding another entry.
            notificationManager.notify(0 /* ID of notification */, notificationBuilder.build());
        }
    }
}
