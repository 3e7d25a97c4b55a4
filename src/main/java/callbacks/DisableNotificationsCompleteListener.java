/*
 * Holds the controller, response and user token given at construction until the Firebase token
 * task finishes, then passes all three, with the task itself, to the static
 * PushNotificationCtrl.disableNotificationsWithToken.
 */
package callbacks;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import it.qualebex.network.CoreController;
import it.qualebex.qualebex.core.controllers.PushNotificationCtrl;

/**
 * Once the Firebase token is known, unregisters this device's notifications for the given user
 * token, through PushNotificationCtrl.disableNotificationsWithToken.
 */
public final class DisableNotificationsCompleteListener implements OnCompleteListener<String> {

    public final PushNotificationCtrl ctrl;
    public final CoreController.ParsedResponse<Void> response;
    public final String token;

    public DisableNotificationsCompleteListener(PushNotificationCtrl ctrl, CoreController.ParsedResponse<Void> response, String token) {
        this.ctrl = ctrl;
        this.response = response;
        this.token = token;
    }

    @Override
    public void onComplete(@NonNull Task<String> task) {
        // The task is passed on unchecked, so whether it succeeded or failed is decided inside
        // disableNotificationsWithToken.
        PushNotificationCtrl.disableNotificationsWithToken(ctrl, response, token, task);
    }
}
