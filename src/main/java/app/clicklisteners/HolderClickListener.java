/*
 * Click dispatcher bound to a RecyclerView.ViewHolder target; unlike the other listeners, its
 * constructor takes the holder, then the payload, then the kind. Kind 0 opens the first channel of
 * a list, and 1 opens a comment author's profile when the id is non-empty. Any other value opens
 * the profile of the clicked notification's source user without marking it read.
 */
package app.clicklisteners;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import it.qualebex.qualebex.core.models.Channel;
import it.qualebex.qualebex.core.models.Notification;
import it.qualebex.qualebex.core.models.comment.CommentAuthor;
import it.qualebex.qualebex.dataHolder.ChannelArticleHolder;
import it.qualebex.qualebex.ui.activities.PublicProfileActivity;
import it.qualebex.qualebex.ui.content.comments.CommentHolder;
import it.qualebex.qualebex.ui.notifications.NotificationsAdapter;

import java.util.List;

public final class HolderClickListener implements View.OnClickListener {
    public final int kind;
    public final RecyclerView.ViewHolder target;
    public final Object payload;

    public HolderClickListener(RecyclerView.ViewHolder holder, Object payload, int kind) {
        this.kind = kind;
        this.target = holder;
        this.payload = payload;
    }

    @Override
    public void onClick(View v) {
        switch (kind) {
            case 0:
                final ChannelArticleHolder holder0 = (ChannelArticleHolder) target;
                final List<Channel> list = (List<Channel>) payload;

                // Index 0 here, so a one-element list is enough; an empty list throws.
                holder0.clickListener.onBlockChannelClick(list.get(0));
                break;
            case 1:
                final CommentHolder holder1 = (CommentHolder) target;
                final CommentAuthor author = (CommentAuthor) payload;

                // A null or empty author id makes the click do nothing.
                if (!(author.getId() == null || author.getId().isEmpty()))
                    holder1.clickListener.onProfileClick(author);
                break;
            default:
                final NotificationsAdapter.NotificationsHolder holder2 = (NotificationsAdapter.NotificationsHolder) target;
                final View view = (View) payload;

                // Unbound holders (NO_POSITION) are ignored, so the adapter's list is never
                // indexed with -1.
                if (holder2.getBindingAdapterPosition() == RecyclerView.NO_POSITION) {
                    break;
                }
                PublicProfileActivity.startActivity(view.getContext(), ((Notification) holder2.adapter.items.get(holder2.getBindingAdapterPosition())).getSourceUserId());
                break;
        }
    }
}
