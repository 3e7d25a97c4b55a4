/*
 * Shows one feed wizard entry in one of two layouts, chosen by isFlex at construction:
 * item_category as a tinted card, or item_follow with separate follow and unfollow button
 * containers. Views that the chosen layout lacks stay null, so card is only touched in flex mode
 * and the two containers only in list mode. In both modes bind copies the model's followed state
 * into subscribed. In list mode setSubscribed then picks the visible button, and the unfollow
 * click updates the listener, the model and subscribed.
 */
package it.qualebex.qualebex.dataHolder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.clicklisteners.FeedWizardClickListener;
import app.clicklisteners.WizardFollowClickListener;

import it.qualebex.qualebex.R;
import it.qualebex.qualebex.dataAdapters.FeedWizardAdapter;
import it.qualebex.qualebex.dataModels.FeedModel;

/**
 * One entry of the feed wizard: in a flex list a category card that toggles on tap, otherwise a
 * row with follow / unfollow buttons.
 */
public class FeedWizardHolder extends RecyclerView.ViewHolder {
    public final boolean isFlex;
    public final FeedWizardAdapter.OnWizardClickListener listener;
    public final TextView title;
    public final View card;
    public final View followContainer;
    public final View unfollowContainer;
    /**
     * Set from the model on every bind and flipped by each unfollow click, so it follows the shown
     * state between binds.
     */
    public boolean subscribed;

    public FeedWizardHolder(ViewGroup parent, boolean isFlex, @Nullable FeedWizardAdapter.OnWizardClickListener listener) {
        // A holder keeps one layout for its whole life, so an adapter should not mix flex and list
        // entries on the same holder.
        super(LayoutInflater.from(parent.getContext()).inflate(isFlex ? R.layout.item_category : R.layout.item_follow, parent, false));
        this.isFlex = isFlex;
        this.listener = listener;
        this.card = isFlex ? itemView.findViewById(R.id.badge_category_container) : null;
        this.title = itemView.findViewById(isFlex ? R.id.onboarding_badge_category : R.id.item_follow_title);
        this.followContainer = isFlex ? null : itemView.findViewById(R.id.item_follow_btn_container);
        this.unfollowContainer = isFlex ? null : itemView.findViewById(R.id.item_unfollow_btn_container);
    }

    public void bind(FeedModel model) {
        title.setText(model.getTitle());
        subscribed = model.isSubscribe();
        if (isFlex) {
            // Followed entries get card_category and the selected text color; the others get the
            // inverted card and the plain color.
            card.setBackground(ContextCompat.getDrawable(itemView.getContext(), subscribed ? R.drawable.card_category : R.drawable.card_category_inverted));
            title.setTextColor(ContextCompat.getColor(itemView.getContext(), subscribed ? R.color.onboarding_category_text_color_selected : R.color.onboarding_category_text_color));
            itemView.setOnClickListener(new FeedWizardClickListener(this, model, 0));
        } else {
            // The argument is the inverse: a followed entry (subscribed true) passes false, which
            // shows the unfollow button; an unfollowed one shows the follow button.
            setSubscribed(!subscribed);
            followContainer.setOnClickListener(new WizardFollowClickListener(this, model, 0));
            // Trace for a followed entry: the unfollow button is visible; the tap calls
            // setSubscribed(true), which shows follow. The listener is told, the model turns
            // false, and subscribed becomes false. With a null listener the model keeps its state,
            // but subscribed still flips.
            unfollowContainer.setOnClickListener(v -> {
                setSubscribed(subscribed);
                if (listener != null) {
                    listener.onListClick(model);
                    model.setIsSubscribe(!model.isSubscribe());
                }
                subscribed = !subscribed;
            });
        }
    }

    /**
     * true shows the follow button, false the unfollow button.
     */
    public final void setSubscribed(boolean showFollow) {
        // Exactly one of the two containers is visible after each call.
        followContainer.setVisibility(showFollow ? View.VISIBLE : View.GONE);
        unfollowContainer.setVisibility(showFollow ? View.GONE : View.VISIBLE);
    }
}
