/*
 * Handles follow, ignore and profile clicks on RecyclerView rows by action: 0 toggles following on
 * a wizard row, 1 toggles ignoring a user on a dislike row, and any other value opens the source
 * user's profile. Both toggles act only while a particular container is visible, update the view
 * from the current flag, notify the listener if one is set, then flip the flag.
 */
package app.clicklisteners;

import android.os.Parcelable;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import it.qualebex.qualebex.dataHolder.FeedWizardHolder;
import it.qualebex.qualebex.dataModels.FeedModel;
import it.qualebex.qualebex.dataModels.User;
import it.qualebex.qualebex.ui.feed.holder.EditUserDislikeHolder;
import it.qualebex.qualebex.ui.feed.holder.FeedProfileHolder;

public final class WizardFollowClickListener implements View.OnClickListener {

    public final int action;
    public final RecyclerView.ViewHolder holder;
    public final Parcelable payload;

    public WizardFollowClickListener(RecyclerView.ViewHolder holder, Parcelable payload, int action)
    {
        this.action = action;
        this.holder = holder;
        this.payload = payload;
    }

    @Override
    public final void onClick(View v)
    {
        switch (action) {
            case 0:     // enable/Disable follow
                FeedWizardHolder followWiz = (FeedWizardHolder) holder;
                FeedModel model = (FeedModel) payload;
                if (followWiz.followContainer.getVisibility() == View.VISIBLE) {
                    // The view is set from the flag before it flips; the model's subscription
                    // flips only with a listener attached, while the holder flag flips regardless.
                    followWiz.setSubscribed(followWiz.subscribed);
                    if (null != followWiz.listener) {
                        followWiz.listener.onListClick(model);
                        model.setIsSubscribe(!model.isSubscribe());
                    }
                    followWiz.subscribed = !followWiz.subscribed;
                }
                break;

            case 1:     // toggles ignoring the user
                EditUserDislikeHolder userHolder = (EditUserDislikeHolder) holder;
                User user = (User) payload;
                // This branch checks the not-ignore container, whereas the dislike toggle checks
                // the ignore container; the listener receives the new ignored state.
                if (userHolder.notIgnoreContainer.getVisibility() == View.VISIBLE) {
                    userHolder.toggleContainers(userHolder.ignored);
                    if (null != userHolder.listener)
                        userHolder.listener.onUserIgnore(user, !userHolder.ignored);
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
