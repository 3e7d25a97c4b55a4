/*
 * Logs the result of the push worker's enable request, success at debug level and the error
 * message at error level.
 */
package it.qualebex.qualebex.service;

import android.util.Log;

import it.qualebex.network.CoreController;

public final class TokenResponseHandler implements CoreController.ParsedResponse<Void> {
    @Override
    public void onSuccess(Void aVoid) {
        Log.d(TokenResponseHandler.class.getSimpleName(), "success");
    }

    @Override
    public void onError(String errorMessage) {
        // Log.e throws on a null message, so errorMessage must be non-null.
        Log.e(TokenResponseHandler.class.getSimpleName(), errorMessage);
    }
}
