/*
 * Handles the reply to a dislike-removal request. When the JSON object reports success, it clears
 * the enabled flag on the same Dislike it was built with and hands that object to the callback.
 * Otherwise it passes the server's message on as an error.
 */
package it.qualebex.qualebex.core.controllers;

import androidx.annotation.NonNull;

import it.qualebex.qualebex.core.models.Dislike;
import it.qualebex.network.CoreController;
import it.qualebex.network.rest.CoreDefaultErrorResponseListener;

import org.json.JSONException;
import org.json.JSONObject;

public final class DisableDislikeCallback extends CoreDefaultErrorResponseListener {
    public final CoreController.ParsedResponse callback;
    public final Dislike dislike;

    public DisableDislikeCallback(CoreController.ParsedResponse errorCallback, CoreController.ParsedResponse callback, Dislike dislike) {
        super(errorCallback);
        this.callback = callback;
        this.dislike = dislike;
    }

    @Override
    public final void onSuccess(@NonNull Object data) throws JSONException {
        JSONObject response = (JSONObject)data;

        // A missing success key counts as success, so only an explicit false takes the error
        // branch.
        if (response.optBoolean("success", true)) {
            this.dislike.setEnabled(false);
            this.callback.onSuccess(this.dislike);
        } else {
            this.callback.onError(response.getString("message"));
        }

    }
}
