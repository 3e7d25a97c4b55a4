/*
 * Applies the server's reply to an unblock request. On success it sets the shared
 * FeedDialogViewCtrl to NOT_BLOCKED on content and public profile screens, and on the profile it
 * also clears the blocked flag. On any other screen it changes nothing. Unlike blocking, it
 * neither rebuilds the sheet options nor sends a broadcast. A failure shows a toast.
 */
package it.qualebex.qualebex.ui.feed.controller;

import android.widget.Toast;

import com.android.volley.VolleyError;

import it.qualebex.qualebex.R;
import it.qualebex.qualebex.ui.activities.PublicProfileActivity;
import it.qualebex.qualebex.ui.content.ContentActivity;
import it.qualebex.network.rest.CoreResponseListener;

public final class UnblockUserListener extends CoreResponseListener<String>
{
    public final FeedDialogViewCtrl dialogCtrl;

    public UnblockUserListener(FeedDialogViewCtrl dialogCtrl)
    {
        this.dialogCtrl = dialogCtrl;
    }

    @Override
    public void onSuccess(String response)
    {
        if (dialogCtrl.activity instanceof ContentActivity) dialogCtrl.blockStatus = FeedDialogViewCtrl.Block.NOT_BLOCKED;

        if (dialogCtrl.activity instanceof PublicProfileActivity)
        {
            dialogCtrl.blockStatus = FeedDialogViewCtrl.Block.NOT_BLOCKED;

            ((PublicProfileActivity) dialogCtrl.activity).setIsBlock(false);
        }
    }

    @Override
    public void onError(VolleyError error)
    {
        // Falls back to generic_error when the Volley message is null or empty.
        Toast.makeText(dialogCtrl.activity, error.getMessage() != null && !error.getMessage().isEmpty() ? error.getMessage() : dialogCtrl.activity.getString(R.string.generic_error), Toast.LENGTH_LONG).show();
    }
}
