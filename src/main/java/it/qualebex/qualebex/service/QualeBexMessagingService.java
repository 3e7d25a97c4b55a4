/*
 * Handles FCM messages only while push is enabled. It reads title, body and an optional JSON
 * "data" field from the data payload, then posts a notification that opens MainActivity with the
 * parsed NotificationEvent as an extra. A new token starts the enable path of the token worker.
 */
package it.qualebex.qualebex.service;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import it.qualebex.qualebex.R;
import it.qualebex.qualebex.core.controllers.NotificationsCtrl;
import it.qualebex.qualebex.core.controllers.PushNotificationCtrl;
import it.qualebex.qualebex.dataModels.NotificationEvent;
import it.qualebex.qualebex.ui.activities.MainActivity;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class QualeBexMessagingService extends FirebaseMessagingService {

    //region UTILS

    public final void showNotification(NotificationEvent data, String title, String body) {

        // Current milliseconds cut down to int. Being distinct per millisecond, the value keeps
        // notifications apart and, as the PendingIntent request code, stops one intent from
        // replacing another's extras.
        int notificationId = (int) new Date().getTime();

        Intent intent = new Intent(this, MainActivity.class);
        if (data != null)
            intent.putExtra("it.qualebex.qualebex.payload.data", data);
        // CLEAR_TASK with NEW_TASK clears the app's existing task, so MainActivity starts as its
        // new root.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

        // API 31+ needs an explicit mutability flag, so those versions use IMMUTABLE and older
        // ones use UPDATE_CURRENT.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, notificationId, intent,
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.FLAG_IMMUTABLE : PendingIntent.FLAG_UPDATE_CURRENT);

        if (title == null) {
            try {
                title = getString(R.string.app_name);
            } catch (Exception ex) {
                title = "VERONA";
            }
        }

        if (body == null)
            body = "";

        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        // This channel id must match the channel created below on API 26+, or the notification is
        // not shown there.
        NotificationCompat.Builder notificationBuilder =
                new NotificationCompat.Builder(this, "my_channel_01")
                        .setSmallIcon(R.drawable.status_icon)
                        .setContentTitle(title)
                        .setContentText(body)
                        .setAutoCancel(true)
                        .setVibrate(new long[]{600, 700})
                        .setSound(defaultSoundUri)
                        .setContentIntent(pendingIntent);

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String channelName = getString(R.string.app_name);
            NotificationChannel channel = new NotificationChannel("my_channel_01",
                    channelName, NotificationManager.IMPORTANCE_DEFAULT);
            // Creating a channel that already exists only updates its name, so repeating this on
            // each message is harmless.
            notificationManager.createNotificationChannel(channel);
        }

        notificationManager.notify(notificationId, notificationBuilder.build());

        NotificationsCtrl.onPushNotificationReceived(this);
    }

    //endregion

    //region OVERRIDES

    @Override
    public void onMessageReceived(@NonNull RemoteMessage remoteMessage) {
        // While disabled, messages are dropped without any notification.
        if (!PushNotificationCtrl.isEnabled(this))
            return;

        Log.d("QualebexMessaging", "From: " + remoteMessage.getFrom());

        if (remoteMessage.getData().size() > 0) {
            Log.d("QualebexMessaging", "Message data payload: " + remoteMessage.getData());
        }

        // The title is read from the data map, not from an FCM notification payload.
        Log.d("QualebexMessaging", "Message Notification : " + remoteMessage.getData().get("title"));

        String data = remoteMessage.getData().get("data");

        if (data != null) {
            try {
                JSONObject jsonObject = new JSONObject(data);
                // The string is parsed once to check it is JSON. A JSONException drops the message
                // with no notification.
                NotificationEvent notificationEvent = NotificationEvent.fromJson(jsonObject.toString());

                String title = remoteMessage.getData().get("title");
                String body = remoteMessage.getData().get("body");
                this.showNotification(notificationEvent, title, body);
            } catch (JSONException ex) {
            }
        } else {
            String title = remoteMessage.getData().get("title");
            String body = remoteMessage.getData().get("body");
            this.showNotification(null, title, body);
        }
    }

    @Override
    public void onNewToken(@NonNull String token) {
        // The token value itself is not passed on. The worker runs its enable path without an old
        // token.
        PushNotificationsSendingTokenService.enableIfNeeded(this);
    }

    //endregion
}
