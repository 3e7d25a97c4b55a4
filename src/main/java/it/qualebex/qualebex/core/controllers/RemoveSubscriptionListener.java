/*
 * Reports whether a subscription removal worked: success gives the callback an empty string, while
 * a false or missing "success" becomes a VolleyError holding the reply's "description". Transport
 * errors are forwarded untouched.
 */
package it.qualebex.qualebex.core.controllers;

import com.android.volley.VolleyError;

import it.qualebex.network.rest.CoreResponseListener;

import org.json.JSONException;
import org.json.JSONObject;

final class RemoveSubscriptionListener extends CoreResponseListener {
    private final CoreResponseListener callback;

    RemoveSubscriptionListener(CoreResponseListener callback) {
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
            callback.onSuccess("");
        else
            callback.onError(new VolleyError(jsonObject.optString("description")));
    }

}
