/*
 * Handles the server reply to an unlike request for one piece of content. On failure it shows the
 * error text as a long toast and restores the filled like image with the count held in reaction.
 * On success it sends a local broadcast with the new count and FOLLOW_IS_REACTION set to false.
 */
package app.content.listeners;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.android.volley.VolleyError;

import it.qualebex.qualebex.R;
import it.qualebex.qualebex.core.models.Reaction;
import it.qualebex.qualebex.ui.content.ToolbarViewController;
import it.qualebex.network.rest.CoreResponseListener;

public final class UnlikeResponseListener extends CoreResponseListener<String> {
    public final ToolbarViewController toolbarController;
    public final String contentId;
    public final Reaction reaction;

    @Override
    public void onError(final VolleyError error) {
        Toast.makeText(toolbarController.likeButton.getContext(), error.getMessage(), Toast.LENGTH_LONG).show();
        toolbarController.likeImage.setImageResource(R.drawable.bitmap_comment_like_filled);
        toolbarController.likeCount.setText(String.valueOf(reaction.getReactions()));
        // The counter is hidden rather than showing 0 when no reactions remain.
        toolbarController.likeCount.setVisibility(reaction.getReactions() > 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onSuccess(final String data) {
        // Only receivers registered under the simple class name of the button's context get this;
        // with 4 stored reactions FOLLOW_REACTION carries 3.
        LocalBroadcastManager.getInstance(toolbarController.likeButton.getContext()).sendBroadcast(new Intent(toolbarController.likeButton.getContext().getClass().getSimpleName())
                .putExtra("FEED_CONTENT_EVENT", true).putExtra("FEED_LIKE_ACTION", true).putExtra("FOLLOW_CONTENT_ID", contentId).putExtra("FOLLOW_IS_REACTION", false).putExtra("FOLLOW_REACTION", reaction.getReactions() - 1));
    }

    public UnlikeResponseListener(final ToolbarViewController toolbarController, final String contentId, final Reaction reaction) {
        super();
        this.toolbarController = toolbarController;
        this.contentId = contentId;
        this.reaction = reaction;
    }
}
