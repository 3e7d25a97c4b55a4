package it.qualebex.qualebex.ui.activities;

import android.util.Log;

import com.android.volley.VolleyError;

import it.qualebex.network.rest.CoreResponseListener;

/**
 * Reply to unfollowing a feed unpicked in the follow wizard. The row has already switched its look when the request starts, so a reply only
 * needs reporting when it fails.
 */
public final class WizardUnfollowResponse extends CoreResponseListener<String> {

    @Override
    public void onSuccess(String result) {
    }

    @Override
    public void onError(VolleyError error) {
        Log.e(WizardUnfollowResponse.class.getSimpleName(), String.valueOf(error.getMessage()));
    }
}
