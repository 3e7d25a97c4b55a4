/*
 * Re-posts an existing notification on a given channel after making sure that channel exists. It
 * returns null when the user has turned the channel off.
 */
package app.compat;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.annotation.RestrictTo;

@RestrictTo(RestrictTo.Scope.LIBRARY)
@RequiresApi(26)
public final class NotificationChannelHelper {

    @Nullable
    public static Notification recoverNotificationWithChannel(
            Context appContext,
            NotificationManager notificationManager,
            Notification notification,
            String notificationChannelId,
            String channelName
    ) {
        // Creating a channel whose id already exists does not reset the importance the user chose,
        // so this call is repeatable.
        notificationManager.createNotificationChannel(
                new NotificationChannel(
                        notificationChannelId,
                        channelName,
                        NotificationManager.IMPORTANCE_DEFAULT));
            // Importance NONE means the user blocked the channel, so no rebuilt notification is
            // returned.
            if (notificationManager.getNotificationChannel(notificationChannelId).getImportance()
                    == NotificationManager.IMPORTANCE_NONE) {
                return null;
            }
            // Rebuilds a builder from the existing notification so its content is kept, and only
            // the channel id is changed.
            Notification.Builder builder =
                    Notification.Builder.recoverBuilder(appContext, notification);
            builder.setChannelId(notificationChannelId);

            return builder.build();
    }
}
