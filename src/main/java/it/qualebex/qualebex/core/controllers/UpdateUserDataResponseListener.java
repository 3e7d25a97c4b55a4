/*
 * Parses a String reply as JSON and routes it by its "success" flag. The "description" text, or an
 * empty string when absent, goes to onSuccess when the flag is true and to onError otherwise.
 * Volley failures forward the error's message, which may be null.
 */
package it.qualebex.qualebex.core.controllers;

import com.android.volley.VolleyError;

import it.qualebex.network.CoreController;
import it.qualebex.network.rest.CoreResponseListener;

import org.json.JSONException;
import org.json.JSONObject;

public final class UpdateUserDataResponseListener extends CoreResponseListener {
    public final CoreController.ParsedResponse callback;

    public UpdateUserDataResponseListener(CoreController.ParsedResponse callback) {
        this.callback = callback;
    }

    @Override
    public void onSuccess(Object response) throws JSONException {
        // A body that is not JSON throws JSONException out of onSuccess.
        JSONObject res = new JSONObject((String) response);
        if (res.optBoolean("success")) {
            this.callback.onSuccess(res.optString("description", ""));
        } else {
            this.callback.onError(res.optString("description", ""));
        }
    }

    @Override
    public void onError(VolleyError error) {
        this.callback.onError(error.getMessage());
    }
}
