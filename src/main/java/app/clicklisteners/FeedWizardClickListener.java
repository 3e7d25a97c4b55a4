/*
 * Handles three kinds of rows by action: 0 toggles an onboarding category card, 1 toggles a
 * dislike row, and any other value opens the source user's profile. Each toggle reads the holder's
 * current flag to update the view, tells the listener, then flips the flag, keeping the flag in
 * step with what the row shows.
 */
package app.clicklisteners;

import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import it.qualebex.qualebex.R;
import it.qualebex.qualebex.dataHolder.FeedWizardHolder;
import it.qualebex.qualebex.dataModels.FeedModel;
import it.qualebex.qualebex.ui.feed.holder.EditUserDislikeHolder;
import it.qualebex.qualebex.ui.feed.holder.FeedProfileHolder;
import it.qualebex.qualebex.ui.likedislike.DislikeAdapter;
import it.qualebex.qualebex.ui.utils.AnimUtils;

public final class FeedWizardClickListener implements View.OnClickListener {

    public final int action;
    public final RecyclerView.ViewHolder holder;
    public final Object payload;

    public FeedWizardClickListener(RecyclerView.ViewHolder holder, Object payload, int action)
    {
        this.action = action;
        this.holder = holder;
        this.payload = payload;
    }

    @Override
    public final void onClick(View v)
    {
        switch (action) {
            case 0:         // toggles the onboarding category
                FeedWizardHolder followWiz = (FeedWizardHolder) holder;
                FeedModel model = (FeedModel) payload;
                // Drawable and text colour are picked from the flag before it flips: a currently
                // subscribed card gets the inverted background and the plain text colour, an
                // unsubscribed one the normal background and the selected text colour.
                Drawable drawable = ContextCompat.getDrawable(followWiz.itemView.getContext(), followWiz.subscribed ? R.drawable.card_category_inverted : R.drawable.card_category);
                followWiz.card.setBackground(drawable);
                int color = ContextCompat.getColor(followWiz.itemView.getContext(), !followWiz.subscribed ? R.color.onboarding_category_text_color_selected: R.color.onboarding_category_text_color);
                followWiz.title.setTextColor(color);
                AnimUtils.bounce(followWiz.itemView);
                // The listener receives the model before its subscription flag is flipped, so it
                // sees the old value.
                followWiz.listener.onItemClick(model);
                model.setIsSubscribe(!model.isSubscribe());
                followWiz.subscribed = !followWiz.subscribed;
                break;

            case 1:     // toggles the dislike
                EditUserDislikeHolder userHolder = (EditUserDislikeHolder) holder;
                DislikeAdapter.DislikeRow dislikeRow = (DislikeAdapter.DislikeRow) payload;
                // Clicks count only while the ignore container is visible; the listener gets the
                // new ignored state, the negation of the flag that is still unflipped here.
                if (userHolder.ignoreContainer.getVisibility() == View.VISIBLE) {
                    userHolder.toggleContainers(userHolder.ignored);
                    if (null != userHolder.listener)
                        userHolder.listener.onDisableDislike(dislikeRow.getDislike(), !userHolder.ignored);
                    userHolder.ignored = !userHolder.ignored;
                }
                break;

            default:
                FeedProfileHolder feedProfile = (FeedProfileHolder) holder;
                FeedModel dataModel = (FeedModel) payload;
                feedProfile.listener.onShowProfile(dataModel.getSourceUserId());
                break;
        }
    }

}
