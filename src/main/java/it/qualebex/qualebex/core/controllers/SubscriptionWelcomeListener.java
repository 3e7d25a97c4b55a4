/*
 * Reads whether the user's follow preferences are set: on success the callback gets
 * "preferences_follows" from the "response" object, while a false or missing "success" becomes an
 * error with the reply's "description".
 */
package it.qualebex.qualebex.core.controllers;

import com.android.volley.VolleyError;

import it.qualebex.network.rest.CoreResponseListener;

import org.json.JSONException;
import org.json.JSONObject;

final class SubscriptionWelcomeListener extends CoreResponseListener {
    private final CoreResponseListener callback;

    SubscriptionWelcomeListener(CoreResponseListener callback) {
        this.callback = callback;
    }


    @Override
    public void onError(VolleyError error) {
        callback.onError(error);
    }

    @Override
    public void onSuccess(Object response) throws JSONException {
        JSONObject jsonObject = (JSONObject) response;
        if (jsonObject.optBoolean("success")) {
            JSONObject json = jsonObject.optJSONObject("response");
            // Example: {"success":true,"response":{}} and {"success":true} both give false.
            callback.onSuccess(json != null ? json.optBoolean("preferences_follows", false) : false);
        } else {
            callback.onError(new VolleyError(jsonObject.optString("description", "")));
        }
    }

}
