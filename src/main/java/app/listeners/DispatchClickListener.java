/*
 * Dispatches clicks for four kinds of list rows, chosen by the type fixed at construction:
 * focusing an event-form description field, toggling an onboarding category badge, opening a feed
 * item's comments, and, for any other type, opening the profile of a notification's sender. Holder
 * and data are stored untyped and cast in the branch, so each type must be built with the matching
 * pair.
 */
package app.listeners;

import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import it.qualebex.qualebex.R;
import it.qualebex.qualebex.core.models.Dislike;
import it.qualebex.qualebex.core.models.Notification;
import it.qualebex.qualebex.dataAdapters.NewEventAdapter;
import it.qualebex.qualebex.dataHolder.CategoryHolder;
import it.qualebex.qualebex.dataModels.FeedModel;
import it.qualebex.qualebex.ui.activities.PublicProfileActivity;
import it.qualebex.qualebex.ui.feed.holder.FeedCommentHolder;
import it.qualebex.qualebex.ui.notifications.NotificationsAdapter;
import it.qualebex.qualebex.ui.utils.AnimUtils;

public final class DispatchClickListener implements View.OnClickListener {
    public final int type;
    public final RecyclerView.ViewHolder holder;
    public final Object data;
    public DispatchClickListener(RecyclerView.ViewHolder categoryHolder, Object data, int type) {
        this.type = type;
        this.holder = categoryHolder;
        this.data = data;

    }


    @Override
    public final void onClick(View v) {
        switch (this.type) {
            // The field is focused before the form listener shows the keyboard so typed input
            // lands in this row.
            case 0:
                ((NewEventAdapter.ContentDescHolder)this.holder).inputField.requestFocus();
                ((NewEventAdapter.NewEventFormListener)this.data).onShowKeyboard();
                return;
            case 1:
                // Background and text colour are chosen from selected as it was before the click,
                // and the flag is flipped only at the end. Example: with selected false the badge
                // gets card_category and onboarding_category_text_color_selected, the listener
                // receives the Dislike, and selected then becomes true.
                CategoryHolder categoryHolder = (CategoryHolder)this.holder;
                Drawable drawable2 = ContextCompat.getDrawable(categoryHolder.itemView.getContext(), categoryHolder.selected ? R.drawable.card_category_inverted : R.drawable.card_category);
                categoryHolder.badgeContainer.setBackground(drawable2);
                int n2 = ContextCompat.getColor(categoryHolder.itemView.getContext(), categoryHolder.selected ? R.color.onboarding_category_text_color : R.color.onboarding_category_text_color_selected);
                categoryHolder.badgeText.setTextColor(n2);
                AnimUtils.bounce(categoryHolder.itemView);
                categoryHolder.clickListener.onCategoryClick((Dislike)this.data);
                // XOR with true negates the flag, so onCategoryClick above still saw the holder in
                // its old state.
                categoryHolder.selected = categoryHolder.selected ^ true;
                return;
            // All five arguments are read from the same FeedModel, which needs a non-null content
            // id.
            case 2:
                ((FeedCommentHolder)this.holder).listener.onShowComment(((FeedModel)this.data).getFeedAction(), ((FeedModel)this.data).getFeedModel(), ((FeedModel)this.data).getContentId().getDomain(), ((FeedModel)this.data).getContentId().getId(), ((FeedModel)this.data).getDestinationCommentId());
                return;
            default:
                break;
        }
        NotificationsAdapter.NotificationsHolder holder = (NotificationsAdapter.NotificationsHolder)this.holder;
        View view = (View)this.data;
        // NO_POSITION means the holder is no longer bound to an item, so the click is ignored
        // rather than reading index -1.
        if (holder.getBindingAdapterPosition() == RecyclerView.NO_POSITION) {
            return;
        }
        PublicProfileActivity.startActivity(view.getContext(), ((Notification)holder.adapter.items.get(holder.getBindingAdapterPosition())).getSourceUserId());
    }
}
