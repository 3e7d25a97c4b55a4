/*
 * Handles clicks for two row kinds chosen by type. Type 0 toggles a user-dislike row between
 * ignored and not ignored. Any other value opens the source user's profile from a feed profile
 * row. Holder and item must be the classes cast for the chosen type.
 */
package listeners2;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import it.qualebex.qualebex.dataModels.FeedModel;
import it.qualebex.qualebex.ui.feed.adapter.EditFollowSearchAdapter;
import it.qualebex.qualebex.ui.feed.holder.EditUserDislikeHolder;
import it.qualebex.qualebex.ui.feed.holder.FeedProfileHolder;
import it.qualebex.qualebex.ui.likedislike.DislikeAdapter;

public final class DislikeRowClickListener implements View.OnClickListener {
    public final int type;
    public final RecyclerView.ViewHolder holder;
    public final Object item;

    @Override
    public final void onClick(View v) {
        EditFollowSearchAdapter.OnFollowClickListener onFollowClickListener;
        Object obj = this.item;
        RecyclerView.ViewHolder viewHolder = this.holder;
        switch (this.type) {
            case 0:
                EditUserDislikeHolder relatedHolder = (EditUserDislikeHolder) viewHolder;
                DislikeAdapter.DislikeRow dislikeRow = (DislikeAdapter.DislikeRow) obj;
                // The toggle runs only while the not-ignored container is visible; otherwise the
                // click is ignored.
                if (relatedHolder.notIgnoreContainer.getVisibility() != View.VISIBLE) {
                    return;
                }
                // Order matters. The containers are toggled from the old flag, the listener is
                // told the new state, and the flag flips last. With ignored false, that means
                // toggleContainers(false), then onDisableDislike(dislike, true), then ignored =
                // true.
                relatedHolder.toggleContainers(relatedHolder.ignored);
                onFollowClickListener = relatedHolder.listener;
                if (onFollowClickListener != null) {
                    onFollowClickListener.onDisableDislike(dislikeRow.getDislike(), !relatedHolder.ignored);
                }
                relatedHolder.ignored = !relatedHolder.ignored;
                return;
            default:
                FeedProfileHolder relatedHolder2 = (FeedProfileHolder) viewHolder;
                FeedModel feedModel = (FeedModel) obj;
                relatedHolder2.listener.onShowProfile(feedModel.getSourceUserId());
                return;
        }
    }

    public DislikeRowClickListener(RecyclerView.ViewHolder viewHolder, Object obj, int type) {
        this.type = type;
        this.holder = viewHolder;
        this.item = obj;
    }
}
