/*
 * Handles the reply to an add-dislike request. On success it sets the enabled flag of the Dislike
 * it was built with and returns that same object to the callback. On failure it forwards the
 * reply's description text as the error.
 */
package it.qualebex.qualebex.core.controllers;

import androidx.annotation.NonNull;

import it.qualebex.qualebex.core.models.Dislike;
import it.qualebex.network.CoreController;
import it.qualebex.network.rest.CoreDefaultErrorResponseListener;

import org.json.JSONException;
import org.json.JSONObject;

public final class EnableDislikeCallback extends CoreDefaultErrorResponseListener {
    public final CoreController.ParsedResponse callback;
    public final Dislike dislike;

    public EnableDislikeCallback(CoreController.ParsedResponse errorCallback, CoreController.ParsedResponse callback, Dislike dislike) {
        super(errorCallback);
        this.callback = callback;
        this.dislike = dislike;
    }

    @Override
    public final void onSuccess(@NonNull Object data) throws JSONException {
        JSONObject response = (JSONObject)data;

        // Only an explicit false for success counts as a failure; a reply without the key counts
        // as done.
        if (response.optBoolean("success", true)) {
            dislike.setEnabled(true);
            callback.onSuccess(this.dislike);
        } else {
            callback.onError(response.getString("description"));
        }

    }
}
