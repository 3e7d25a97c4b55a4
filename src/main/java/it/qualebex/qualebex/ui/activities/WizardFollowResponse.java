package it.qualebex.qualebex.ui.activities;

import android.util.Log;

import com.android.volley.VolleyError;

import it.qualebex.network.rest.CoreResponseListener;

/**
 * Reply to following a feed picked in the follow wizard. The row has already switched its look when the request starts, so a reply only
 * needs reporting when it fails.
 */
public final class WizardFollowResponse extends CoreResponseListener<String> {

    @Override
    public void onSuccess(String result) {
    }

    @Override
    public void onError(VolleyError error) {
        Log.e(WizardFollowResponse.class.getSimpleName(), String.valueOf(error.getMessage()));
    }
}
