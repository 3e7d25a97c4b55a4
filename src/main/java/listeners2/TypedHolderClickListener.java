/*
 * Handles clicks for two row kinds chosen by type, with a Parcelable item. Type 0 toggles whether
 * a user on a dislike-edit row is ignored. Any other value opens the profile of the user attached
 * to a feed's object on a profile comment row. Holder and item must match the classes cast for
 * that type.
 */
package listeners2;

import android.os.Parcelable;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import it.qualebex.qualebex.dataModels.FeedModel;
import it.qualebex.qualebex.dataModels.User;
import it.qualebex.qualebex.ui.feed.adapter.EditFollowSearchAdapter;
import it.qualebex.qualebex.ui.feed.holder.EditDislikeHolder;
import it.qualebex.qualebex.ui.feed.holder.FeedProfileCommentHolder;

public final class TypedHolderClickListener implements View.OnClickListener {
    public final int type;
    public final RecyclerView.ViewHolder holder;
    public final Parcelable item;

    @Override
    public final void onClick(View v) {
        Parcelable parcelable = this.item;
        RecyclerView.ViewHolder viewHolder = this.holder;
        switch (this.type) {
            case 0: {
                EditDislikeHolder dislikeHolder = (EditDislikeHolder) viewHolder;
                User user = (User) parcelable;
                // Acts only while the not-ignored container is visible. setIgnored receives the
                // old flag, the listener receives the new one, and selected flips last. With
                // selected false, that gives setIgnored(false), then onUserIgnore(user, true),
                // then selected = true.
                if (dislikeHolder.notIgnoreContainer.getVisibility() == View.VISIBLE) {
                    dislikeHolder.setIgnored(dislikeHolder.selected);
                    EditFollowSearchAdapter.OnFollowClickListener listener = dislikeHolder.clickListener;
                    if (listener != null) {
                        listener.onUserIgnore(user, !dislikeHolder.selected);
                    }
                    dislikeHolder.selected = !dislikeHolder.selected;
                }
                return;
            }
            default: {
                FeedProfileCommentHolder commentHolder = (FeedProfileCommentHolder) viewHolder;
                FeedModel model = (FeedModel) parcelable;
                // Nothing happens when the feed has no object or the object has no user.
                if (model.getObject() != null && model.getObject().getUser() != null) {
                    String id = model.getObject().getUser().getId();
                    commentHolder.listener.onShowProfile(id);
                }
                return;
            }
        }
    }

    public TypedHolderClickListener(RecyclerView.ViewHolder viewHolder, Parcelable parcelable, int type) {
        this.type = type;
        this.holder = viewHolder;
        this.item = parcelable;
    }
}
