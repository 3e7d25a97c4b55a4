/*
 * Handles the reply to a block-related request from PublicProfileActivity. Success sets the
 * activity's block state to false. Failure shows the generic server error as a long toast and
 * leaves that state alone.
 */
package it.qualebex.qualebex.ui.activities;

import android.widget.Toast;

import com.android.volley.VolleyError;

import it.qualebex.qualebex.R;
import it.qualebex.network.rest.CoreResponseListener;

public final class PublicProfileBlockListener extends CoreResponseListener {

    public final PublicProfileActivity activity;

    public PublicProfileBlockListener(PublicProfileActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onError(VolleyError error) {
        // The VolleyError's details are not shown; every failure gets the same message.
        Toast.makeText(activity.getContext(), R.string.server_error, Toast.LENGTH_LONG).show();
    }

    @Override
    public final void onSuccess(Object data) {
        activity.setIsBlock(false);
    }
}
