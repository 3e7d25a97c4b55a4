package push;

import android.util.Log;

import it.qualebex.network.CoreController;
import it.qualebex.qualebex.service.PushNotificationsSendingTokenService;
import it.qualebex.qualebex.service.TokenResponseHandler;

/**
 * Second half of a token switch: once the old token is unregistered, registers the device's
 * current token (when notifications are on). A failure is only logged.
 */
public final class DisableTokenCallback implements CoreController.ParsedResponse<Void> {

    public final PushNotificationsSendingTokenService service;

    public DisableTokenCallback(PushNotificationsSendingTokenService service) {
        this.service = service;
    }

    @Override
    public void onSuccess(Void result) {
        service.pushNotificationCtrl.enableNotificationsIfNeeded(new TokenResponseHandler());
    }

    @Override
    public void onError(String message) {
        Log.e(DisableTokenCallback.class.getSimpleName(), message);
    }
}
