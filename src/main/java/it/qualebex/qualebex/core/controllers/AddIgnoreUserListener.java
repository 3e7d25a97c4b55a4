/*
 * Turns the reply to an add-ignored-user request into the wrapped callback's result: a true
 * "success" flag becomes the string "success", anything else an error holding the reply's
 * "description".
 */
package it.qualebex.qualebex.core.controllers;

import com.android.volley.VolleyError;

import it.qualebex.network.rest.CoreResponseListener;

import org.json.JSONException;
import org.json.JSONObject;

final class AddIgnoreUserListener extends CoreResponseListener {

    private final CoreResponseListener callback;

    AddIgnoreUserListener(CoreResponseListener callback) {
        this.callback = callback;
    }

    @Override
    public void onError(VolleyError error) {
        // The transport error becomes the cause of a new VolleyError instead of being forwarded as
        // it is.
        callback.onError(new VolleyError(error));
    }

    @Override
    public void onSuccess(Object response) throws JSONException {
        JSONObject jsonObject = (JSONObject) response;
        if (jsonObject.optBoolean("success"))
            callback.onSuccess("success");
        else
            callback.onError(new VolleyError(jsonObject.optString("description", "")));
    }
}
