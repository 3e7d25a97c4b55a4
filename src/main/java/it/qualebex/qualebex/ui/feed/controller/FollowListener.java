/*
 * Applies the server's reply to a follow request from the feed option sheet. On success it marks
 * the shared FeedDialogViewCtrl as FOLLOW and rebuilds the sheet's options for a followed user. On
 * a public profile screen it also updates that screen's follow state and view. A failure is only
 * logged.
 */
package it.qualebex.qualebex.ui.feed.controller;

import android.util.Log;

import com.android.volley.VolleyError;

import it.qualebex.qualebex.core.models.feed.Feed;
import it.qualebex.qualebex.ui.activities.PublicProfileActivity;
import it.qualebex.network.rest.CoreResponseListener;

public final class FollowListener extends CoreResponseListener<String>
{
    public final FeedDialogViewCtrl dialogCtrl;

    public FollowListener(FeedDialogViewCtrl dialogCtrl)
    {
        this.dialogCtrl = dialogCtrl;
    }

    @Override
    public void onSuccess(String response)
    {
        dialogCtrl.followStatus = FeedDialogViewCtrl.Follow.FOLLOW;

        // The old list is emptied before the field points to the new one.
        if (dialogCtrl.feedItems != null && !dialogCtrl.feedItems.isEmpty())
            dialogCtrl.feedItems.clear();

        // Passing true builds the option list for a followed user; UnfollowListener passes false.
        dialogCtrl.feedItems = Feed.getUserContentTypeItemList(dialogCtrl.activity, true);

        dialogCtrl.feedSheetDialog.setData(dialogCtrl.feedItems);
        if (dialogCtrl.activity instanceof PublicProfileActivity)
        {
            ((PublicProfileActivity) dialogCtrl.activity).setFollowStatus(FeedDialogViewCtrl.Follow.FOLLOW);
            ((PublicProfileActivity) dialogCtrl.activity).onFollowView(true);
        }
    }

    @Override
    public void onError(VolleyError error)
    {
        // String.valueOf turns a null message into the text "null" instead of throwing.
        Log.e(FollowListener.class.getSimpleName(), String.valueOf(error.getMessage()));
    }
}
