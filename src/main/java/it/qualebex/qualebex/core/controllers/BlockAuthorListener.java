/*
 * Adapts the JSON reply to a request to block an author into a simpler result for a delegate
 * listener. A true "success" flag sends the literal string "success" to the delegate, and anything
 * else is passed on as an error.
 */
package it.qualebex.qualebex.core.controllers;

import com.android.volley.VolleyError;

import it.qualebex.network.rest.CoreResponseListener;

import org.json.JSONException;
import org.json.JSONObject;

public final class BlockAuthorListener extends CoreResponseListener {
    private final CoreResponseListener delegate;

    public BlockAuthorListener(CoreResponseListener delegate) {
        this.delegate = delegate;
    }

    @Override
    public void onSuccess(Object o) throws JSONException {
        JSONObject response = (JSONObject) o;
        boolean success = response.optBoolean("success");
        if (success) {
            delegate.onSuccess("success");
        } else {
            // A missing or false flag ends up here. An absent description gives the delegate a
            // VolleyError with an empty message.
            delegate.onError(new VolleyError(response.optString("description", "")));
        }
    }

    @Override
    public void onError(VolleyError error) {
        delegate.onError(new VolleyError(error));
    }
}
