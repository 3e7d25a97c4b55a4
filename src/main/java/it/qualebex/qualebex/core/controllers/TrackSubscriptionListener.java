/*
 * Reports a track request's outcome using the reply's "description" both ways: as the result
 * string on success and as the error message otherwise, empty when absent in either case.
 * Transport errors are forwarded unchanged.
 */
package it.qualebex.qualebex.core.controllers;

import com.android.volley.VolleyError;

import it.qualebex.network.rest.CoreResponseListener;

import org.json.JSONException;
import org.json.JSONObject;

final class TrackSubscriptionListener extends CoreResponseListener {
    private final CoreResponseListener callback;

    TrackSubscriptionListener(CoreResponseListener callback) {
        this.callback = callback;
    }

    @Override
    public void onError(VolleyError error) {
        callback.onError(error);
    }

    @Override
    public void onSuccess(Object response) throws JSONException {
        JSONObject jsonObject = (JSONObject) response;
        if (jsonObject.optBoolean("success"))
            callback.onSuccess(jsonObject.optString("description"));
        else
            callback.onError(new VolleyError(jsonObject.optString("description")));
    }
}
