/*
 * Applies the server's reply to a block-user request from the feed option sheet to whichever
 * screen owns the FeedDialogViewCtrl it was built with. On success, the main screen's FeedFragment
 * drops the user's items. A content or public profile screen instead marks the user blocked, swaps
 * the sheet to the block-user options and tells the main screen through a local broadcast. A
 * failure only shows a toast.
 */
package it.qualebex.qualebex.ui.feed.controller;

import android.content.Intent;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.android.volley.VolleyError;

import it.qualebex.qualebex.R;
import it.qualebex.qualebex.core.models.feed.Feed;
import it.qualebex.qualebex.ui.activities.MainActivity;
import it.qualebex.qualebex.ui.activities.PublicProfileActivity;
import it.qualebex.qualebex.ui.content.ContentActivity;
import it.qualebex.qualebex.ui.feed.FeedFragment;
import it.qualebex.network.rest.CoreResponseListener;

public final class BlockUserListener extends CoreResponseListener<String>
{
    public final FeedDialogViewCtrl dialogCtrl;

    public BlockUserListener(FeedDialogViewCtrl dialogCtrl)
    {
        this.dialogCtrl = dialogCtrl;
    }

    @Override
    public void onSuccess(String response)
    {
        // These are separate ifs, not else-ifs, so each activity type is tested on its own; on
        // MainActivity nothing happens unless the visible fragment is a FeedFragment.
        if (dialogCtrl.activity instanceof MainActivity)
            if (((MainActivity) dialogCtrl.activity).getCurrentFragment() instanceof FeedFragment)
                ((FeedFragment) ((MainActivity) dialogCtrl.activity).getCurrentFragment()).onFeedBlockUser(dialogCtrl.contentId.getId());

        if (dialogCtrl.activity instanceof ContentActivity)
        {
            dialogCtrl.blockStatus = FeedDialogViewCtrl.Block.BLOCKED;

            // Action "MainActivity" with FEED_BLOCK_USER=true and the content id lets a local
            // receiver for that action update the feed that is off screen.
            Intent intent = new Intent("MainActivity").putExtra("FEED_BLOCK_USER", true).putExtra("FOLLOW_CONTENT_ID", dialogCtrl.contentId.getId());

            LocalBroadcastManager.getInstance(dialogCtrl.activity).sendBroadcast(intent);

            // Refilling the sheet lets its options match the new BLOCKED state.
            dialogCtrl.feedItems = Feed.getBlockUserTypeItemList(dialogCtrl.activity);
            dialogCtrl.feedSheetDialog.setData(dialogCtrl.feedItems);
        }

        if (dialogCtrl.activity instanceof PublicProfileActivity)
        {
            dialogCtrl.blockStatus = FeedDialogViewCtrl.Block.BLOCKED;

            ((PublicProfileActivity) dialogCtrl.activity).setIsBlock(true);

            dialogCtrl.feedItems = Feed.getBlockUserTypeItemList(dialogCtrl.activity);
            dialogCtrl.feedSheetDialog.setData(dialogCtrl.feedItems);

            Intent intent = new Intent("MainActivity").putExtra("FEED_BLOCK_USER", true).putExtra("FOLLOW_CONTENT_ID", dialogCtrl.contentId.getId());

            LocalBroadcastManager.getInstance(dialogCtrl.activity).sendBroadcast(intent);
        }
    }

    @Override
    public void onError(VolleyError error)
    {
        // The Volley message is shown only when non-null and non-empty; otherwise the
        // generic_error string is used.
        Toast.makeText(dialogCtrl.activity, error.getMessage() != null && !error.getMessage().isEmpty() ? error.getMessage() : dialogCtrl.activity.getString(R.string.generic_error), Toast.LENGTH_LONG).show();
    }
}
