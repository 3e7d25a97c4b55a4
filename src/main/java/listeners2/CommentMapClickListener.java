/*
 * Handles clicks for two row kinds, chosen by the type passed at construction. Type 0 treats the
 * holder as a feed comment row and the item as its FeedModel, and opens the source user's profile.
 * Any other value treats them as a map list row and its click listener. Holder and item must match
 * the chosen type, or the casts fail.
 */
package listeners2;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import it.qualebex.qualebex.core.models.content.ContentDetails;
import it.qualebex.qualebex.dataModels.FeedModel;
import it.qualebex.qualebex.ui.feed.holder.FeedCommentHolder;
import it.qualebex.qualebex.ui.map.MapListHolder;

public final class CommentMapClickListener implements View.OnClickListener {
    public final int type;
    public final RecyclerView.ViewHolder holder;
    public final Object item;

    @Override
    public final void onClick(View view) {
        Object obj = this.item;
        RecyclerView.ViewHolder viewHolder = this.holder;
        switch (this.type) {
            case 0:
                FeedCommentHolder commentHolder = (FeedCommentHolder) viewHolder;
                FeedModel model = (FeedModel) obj;
                commentHolder.listener.onShowProfile(model.getSourceUserId());
                return;
            default:
                // The map branch does nothing when the row has no content details yet or no
                // listener was supplied.
                ContentDetails contentDetails = ((MapListHolder) viewHolder).contentDetails;
                MapListHolder.OnClickListener listener = (MapListHolder.OnClickListener) obj;
                if (contentDetails != null && listener != null) {
                    listener.onClick(contentDetails);
                    return;
                }
                return;
        }
    }

    public CommentMapClickListener(RecyclerView.ViewHolder viewHolder, Object obj, int type) {
        this.type = type;
        this.holder = viewHolder;
        this.item = obj;
    }
}
