/*
 * Handles incoming Firebase pushes by posting a fixed local notification and then reading the
 * payload's "AllBody" entry as JSON. Outgoing-message acknowledgements are only logged, and
 * showPushNotification can be called on its own with any text.
 */
package com.calmelix.fcm;

import android.app.NotificationManager;
import android.content.Context;
import android.media.RingtoneManager;
import android.net.Uri;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.calmelix.R;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

import org.json.JSONObject;

public class MyFirebaseMessagingService extends FirebaseMessagingService {
    public static final String TAG = "--Calmelix--" + MyFirebaseMessagingService.class.getSimpleName();

    JSONObject jsonObject;

    @Override
    public void onMessageSent(String msgId) {
        Log.e(TAG, "MyFirebaseMessagingService :: onMessageSent  " + msgId);
        super.onMessageSent(msgId);
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

        try {
            Log.e(TAG, "Push Message Received");
            // The notification is posted before the payload is touched, so it appears even when
            // "AllBody" is missing or is not valid JSON; that failure lands in the catch below.
            showPushNotification("Push Message Received");
            Log.e(TAG, remoteMessage.toString());
            Map<String, String> data = remoteMessage.getData();
            JSONObject jsonData = new JSONObject(data.get("AllBody"));

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void showPushNotification(String messageBody) {
        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this)
                .setSmallIcon(R.drawable.logo)
                .setContentTitle(getApplicationContext().getResources().getString(R.string.app_name))
                .setContentText(messageBody)
                .setAutoCancel(true)
                .setSound(defaultSoundUri)
                .setContentIntent(null);
        NotificationManager notificationManager =
                (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
        // Reusing one id means each new push replaces the previous notification instead of
        // stacking beside it.
        notificationManager.notify(151, notificationBuilder.build());
    }
}
