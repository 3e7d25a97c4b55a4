package it.qualebex.qualebex.ui.feed;

import com.android.volley.VolleyError;

import it.qualebex.network.rest.CoreResponseListener;

/**
 * Reply to the subscribe request of EditFollowFragment. The row already shows the new state when the
 * request is sent, so the reply is not used.
 */
public final class FollowSubscriptionResponse extends CoreResponseListener<String> {
    @Override
    public void onSuccess(String response) {
    }

    @Override
    public void onError(VolleyError error) {
    }
}
