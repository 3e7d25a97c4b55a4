package it.qualebex.qualebex.ui.activities;

import android.util.Log;

import com.android.volley.VolleyError;

import it.qualebex.network.rest.CoreResponseListener;

/**
 * Reply to removing a user from the ignore list from the followed/blocked users screen. The row has already switched its look when the request starts, so a reply only
 * needs reporting when it fails.
 */
public final class RemoveIgnoreUserResponse extends CoreResponseListener<String> {

    @Override
    public void onSuccess(String result) {
    }

    @Override
    public void onError(VolleyError error) {
        Log.e(RemoveIgnoreUserResponse.class.getSimpleName(), String.valueOf(error.getMessage()));
    }
}
