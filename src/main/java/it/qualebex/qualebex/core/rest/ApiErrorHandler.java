package it.qualebex.qualebex.core.rest;

import android.util.Log;

import it.qualebex.network.CoreController;

/**
 * Error end of the guest-token refresh that APICtrl makes on its own: the expired request stays
 * cancelled and the failure is logged.
 */
public class ApiErrorHandler implements CoreController.ParsedResponse<Object> {

    @Override
    public void onSuccess(Object response) {
    }

    @Override
    public void onError(String message) {
        Log.w("APICtrl", "guest token refresh failed: " + message);
    }
}
