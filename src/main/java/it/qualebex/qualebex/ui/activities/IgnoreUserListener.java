/*
 * On success the returned list is passed to EditUserFollowActivity's adapter as ignored-user data,
 * and the adapter is redrawn with its dislike progress hidden; an error only hides that progress.
 */
package it.qualebex.qualebex.ui.activities;

import com.android.volley.VolleyError;

import it.qualebex.network.rest.CoreResponseListener;

import java.util.List;

// Awaits for the response of the user ignore request.
public final class IgnoreUserListener extends CoreResponseListener {

    public final EditUserFollowActivity activity;

    public IgnoreUserListener(EditUserFollowActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onError(VolleyError error) {
        activity.followSearchAdapter.showDislikeProgress(false);
    }

    @Override
    public final void onSuccess(Object data) {
        List follows = (List) data;
        // When the adapter or the list is null, nothing changes and the dislike progress stays
        // visible.
        if (null != activity.followSearchAdapter && null != follows) {
            activity.followSearchAdapter.setIgnoreUserData(follows);
            activity.followSearchAdapter.notifyDataSetChanged();
            activity.followSearchAdapter.showDislikeProgress(false);
        }
    }
}
