/*
 * Applies the server's reply to an unfollow request, the mirror of FollowListener. On success it
 * marks the shared FeedDialogViewCtrl as UNFOLLOW and rebuilds the sheet's options for a user who
 * is no longer followed. On a public profile screen it also updates that screen's follow state and
 * view. A failure is only logged.
 */
package it.qualebex.qualebex.ui.feed.controller;

import android.util.Log;

import com.android.volley.VolleyError;

import it.qualebex.qualebex.core.models.feed.Feed;
import it.qualebex.qualebex.ui.activities.PublicProfileActivity;
import it.qualebex.network.rest.CoreResponseListener;

public final class UnfollowListener extends CoreResponseListener<String>
{
    public final FeedDialogViewCtrl dialogCtrl;

    public UnfollowListener(FeedDialogViewCtrl dialogCtrl)
    {
        this.dialogCtrl = dialogCtrl;
    }

    @Override
    public void onSuccess(String response)
    {
        dialogCtrl.followStatus = FeedDialogViewCtrl.Follow.UNFOLLOW;

        // The previous list is emptied before the new one replaces it.
        if (dialogCtrl.feedItems != null && !dialogCtrl.feedItems.isEmpty()) dialogCtrl.feedItems.clear();

        // Passing false builds the options for a user who is not followed.
        dialogCtrl.feedItems = Feed.getUserContentTypeItemList(dialogCtrl.activity, false);
        dialogCtrl.feedSheetDialog.setData(dialogCtrl.feedItems);

        if (dialogCtrl.activity instanceof PublicProfileActivity)
        {
            ((PublicProfileActivity) dialogCtrl.activity).setFollowStatus(FeedDialogViewCtrl.Follow.UNFOLLOW);
            ((PublicProfileActivity) dialogCtrl.activity).onFollowView(false);
        }
    }

    @Override
    public void onError(VolleyError error)
    {
        // String.valueOf keeps a null message from throwing.
        Log.e(UnfollowListener.class.getSimpleName(), String.valueOf(error.getMessage()));
    }
}
