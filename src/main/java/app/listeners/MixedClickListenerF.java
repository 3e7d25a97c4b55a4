/*
 * Handles clicks from recycler rows by the kind fixed at construction, casting the stored view
 * holder to the row type each branch needs. Kinds 0 to 3 are explicit, and any other value opens a
 * liked item's URL. The branches fire a content form button, report an event form field's content
 * type, open a comment author's profile and open a film. The film and like branches read the
 * absolute adapter position and drop the click when it is NO_POSITION.
 */
package app.listeners;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import it.qualebex.qualebex.core.models.comment.Comment;
import it.qualebex.qualebex.core.models.comment.CommentAuthor;
import it.qualebex.qualebex.core.models.content.ContentDetails;
import it.qualebex.qualebex.dataAdapters.NewContentAdapter;
import it.qualebex.qualebex.dataAdapters.NewEventAdapter;
import it.qualebex.qualebex.dataModels.NewContent;
import it.qualebex.qualebex.ui.content.ContentActivity;
import it.qualebex.qualebex.ui.content.comments.CommentHolder;
import it.qualebex.qualebex.ui.filtered.films.FilmsAdapter;
import it.qualebex.qualebex.ui.likedislike.LikeStatus;
import it.qualebex.qualebex.ui.profile.LikesFragment;

/** Shared click listener; {@code kind} selects which action runs on {@code holder}. */
public final class MixedClickListenerF implements View.OnClickListener {
    public final int kind;
    /**
     * Typed as ViewHolder so every branch can read adapter positions, but each branch still casts
     * it to its concrete holder class.
     */
    public final RecyclerView.ViewHolder holder;

    public MixedClickListenerF(RecyclerView.ViewHolder holder, int kind) {
        this.kind = kind;
        this.holder = holder;
    }

    @Override
    public final void onClick(View view) {
        int i = this.kind;
        RecyclerView.ViewHolder holder = this.holder;
        switch (i) {
            case 0:
                ((NewContentAdapter.ContentMapHolder) holder).formButton.callOnClick();
                return;
            case 1:
                NewEventAdapter.ContentMapHolder contentMapHolder = (NewEventAdapter.ContentMapHolder) holder;
                // TYPE_NULL (0) keeps the field from starting text editing before the tagged
                // content type is reported.
                contentMapHolder.inputField.setInputType(0);
                contentMapHolder.formListener.onItemSelected((NewContent.ContentType) contentMapHolder.itemView.getTag());
                return;
            case 2:
                CommentHolder commentHolder = (CommentHolder) holder;
                CommentAuthor author = ((Comment) commentHolder.itemView.getTag()).getAuthor();
                // Only authors with a non-empty id are passed on; a null or empty id makes the
                // click do nothing.
                if (author.getId() != null && !author.getId().isEmpty()) {
                    commentHolder.clickListener.onProfileClick(author);
                    return;
                }
                return;
            case 3:
                FilmsAdapter.FilmHolder filmHolder = (FilmsAdapter.FilmHolder) holder;
                int filmPosition = filmHolder.getAbsoluteAdapterPosition();
                // NO_POSITION means the holder is not bound to an item, so the films list is not
                // indexed.
                if (filmPosition == RecyclerView.NO_POSITION) {
                    return;
                }
                ContentActivity.open((ContentDetails) filmHolder.outer.items.get(filmPosition), 1, view.getContext());
                return;
            default:
                LikesFragment.LikesAdapter.LikeViewHolder likeViewHolder = (LikesFragment.LikesAdapter.LikeViewHolder) holder;
                LikesFragment.LikesAdapter likesAdapter = likeViewHolder.outer;
                int likePosition = likeViewHolder.getAbsoluteAdapterPosition();
                if (likePosition == RecyclerView.NO_POSITION) {
                    return;
                }
                // Opens the URL of the like's content id with 10 as the second argument, using the
                // outer fragment's context.
                ContentActivity.openUrl(((LikeStatus) likesAdapter.items.get(likePosition)).getLike().getId().getUrl(), 10, likesAdapter.outer.getContext());
                return;
        }
    }
}
