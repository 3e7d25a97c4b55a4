package it.qualebex.qualebex.core.controllers;

import android.util.Log;

import it.qualebex.network.CoreController;

/**
 * Answer of a guest-token fetch that nobody waits for: the token is already stored when it
 * arrives, and a failure is only logged.
 */
public class DefaultTokenCallback implements CoreController.ParsedResponse<String> {

    @Override
    public void onSuccess(String token) {
    }

    @Override
    public void onError(String message) {
        Log.w("GuestSessionCtrl", "guest token not fetched: " + message);
    }
}
