/*
 * Acts on the result of the notification permission request from the settings screen: when
 * permission is granted it asks the push controller to enable notifications and sets the toggle
 * from that call's outcome; when it is refused it turns notifications off and explains why in a
 * long toast.
 */
package it.qualebex.qualebex.ui.activities;

import android.widget.Toast;

import it.qualebex.qualebex.R;
import it.qualebex.network.CoreController;

public final class NotificationPermissionHandler extends PermissionsActivity.PermissionRequest {
    private final NotificationSettingsActivity activity;

    public NotificationPermissionHandler(NotificationSettingsActivity activity, String[] permissionsList) {
        super(permissionsList);
        this.activity = activity;
    }

    @Override
    public void onPermissionsResult(boolean success) {
        if (success) {
            // Granting the permission alone does not turn the setting on; the setting waits for
            // enableNotifications to succeed.
            activity.pushCtrl.enableNotifications(new CoreController.ParsedResponse() {
                @Override
                public void onSuccess(Object data) {
                    activity.setNotificationsEnabled(true);
                }

                @Override
                public void onError(String error) {
                    activity.setNotificationsEnabled(false);
                }
            });
        } else {
            activity.setNotificationsEnabled(false);
            String message = activity.getString(R.string.notification_system);
            Toast.makeText(activity.getContext(), message, Toast.LENGTH_LONG).show();
        }
    }
}
