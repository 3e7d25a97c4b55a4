/*
 * Reports the outcome of removing a user from the ignore list: a true "success" becomes the string
 * "SUCCESS", otherwise an error holding the reply's "description", empty when absent. Transport
 * errors pass through unchanged.
 */
package it.qualebex.qualebex.core.controllers;

import com.android.volley.VolleyError;

import it.qualebex.network.rest.CoreResponseListener;

import org.json.JSONException;
import org.json.JSONObject;

final class RemoveIgnoreUserListener extends CoreResponseListener {
    private final CoreResponseListener callback;

    @Override
    public void onError(VolleyError error) {
        callback.onError(error);
    }

    RemoveIgnoreUserListener(CoreResponseListener callback) {
        this.callback = callback;
    }

    @Override
    public void onSuccess(Object response) throws JSONException {
        JSONObject jsonObject = (JSONObject) response;
        if (jsonObject.optBoolean("success"))
            callback.onSuccess("SUCCESS");
        else
            callback.onError(new VolleyError(jsonObject.optString("description", "")));
    }
}
