/*
 * Handles the reply to an add-follow request the same way a dislike is enabled. On success the
 * enabled flag of the given Dislike is set and the object is returned; otherwise the reply's
 * description text is passed on as the error.
 */
package it.qualebex.qualebex.core.controllers;

import androidx.annotation.NonNull;

import it.qualebex.qualebex.core.models.Dislike;
import it.qualebex.network.CoreController;
import it.qualebex.network.rest.CoreDefaultErrorResponseListener;

import org.json.JSONException;
import org.json.JSONObject;

public final class EnableFollowCallback extends CoreDefaultErrorResponseListener {
    public final CoreController.ParsedResponse callback;
    public final Dislike dislike;

    public EnableFollowCallback(CoreController.ParsedResponse errorCallback, CoreController.ParsedResponse callback, Dislike dislike) {
        super(errorCallback);
        this.callback = callback;
        this.dislike = dislike;
    }

    @Override
    public final void onSuccess(@NonNull Object data) throws JSONException {
        JSONObject response = (JSONObject)data;

        if (response.optBoolean("success", true)) {
            this.dislike.setEnabled(true);
            this.callback.onSuccess(this.dislike);
        } else {
            // getString throws JSONException when a failed reply carries no description.
            this.callback.onError(response.getString("description"));
        }

    }
}
