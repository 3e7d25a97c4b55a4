/*
 * Transport errors pass through unchanged, and any parsed reply becomes the Boolean of its
 * "success" field. A refused or flagless completion therefore reaches the callback as
 * onSuccess(false), never as onError.
 */
package it.qualebex.qualebex.core.controllers;

import com.android.volley.VolleyError;

import it.qualebex.network.rest.CoreResponseListener;

import org.json.JSONException;
import org.json.JSONObject;

final class CompleteWizardListener extends CoreResponseListener {
    private final CoreResponseListener callback;

    CompleteWizardListener(CoreResponseListener callback) {
        this.callback = callback;
    }

    @Override
    public void onError(VolleyError error) {
        callback.onError(error);
    }

    @Override
    public void onSuccess(Object response) throws JSONException {
        Boolean success = ((JSONObject) response).optBoolean("success");
        callback.onSuccess(success);
    }
}
