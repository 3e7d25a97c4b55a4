/*
 * Handles clicks that need two inputs: a target and a data object. Both are untyped, and each
 * branch casts them according to the integer action. The branches focus a description input and
 * ask the form listener for the keyboard, pass a Channel to the holder's channel listener, open an
 * author's public profile, toggle follow state, or ask a comment holder's listener to show
 * content. If action, target and object do not match, the click throws ClassCastException.
 */
package app.listeners;

import android.view.View;

import it.qualebex.qualebex.core.models.Channel;
import it.qualebex.qualebex.core.models.content.details.Author;
import it.qualebex.qualebex.dataAdapters.NewDiscussionAdapter;
import it.qualebex.qualebex.dataHolder.ChannelMapHolder;
import it.qualebex.qualebex.dataModels.FeedModel;
import it.qualebex.qualebex.ui.activities.PublicProfileActivity;
import it.qualebex.qualebex.ui.content.AuthorViewController;
import it.qualebex.qualebex.ui.feed.holder.EditFollowHolder;
import it.qualebex.qualebex.ui.feed.holder.FeedProfileCommentHolder;

public final class MultiClickListener implements View.OnClickListener {

    public final int action;

    public final Object target;

    /**
     * Data paired with target: a form listener, Channel, Author or FeedModel, depending on action.
     */
    public final Object object;

    public MultiClickListener(int action, Object target, Object object) {
        this.action = action;
        this.target = target;
        this.object = object;
    }

    @Override
    public final void onClick(View v) {
        // The action selects how target and object are cast and handled.
        switch (action) {

            case 0:
                NewDiscussionAdapter.ContentDescHolder contentDescHolder = (NewDiscussionAdapter.ContentDescHolder)target;
                NewDiscussionAdapter.NewDiscussionFormListener listener = (NewDiscussionAdapter.NewDiscussionFormListener)object;
                // Focus is requested before the keyboard is shown so the keyboard opens on the
                // description input.
                contentDescHolder.input.requestFocus();
                listener.onShowKeyboard();
                break;

            case 1:
                ChannelMapHolder channelMapHolder = (ChannelMapHolder)target;
                Channel channel = (Channel)object;
                channelMapHolder.clickListener.onChannelClick(channel);
                break;

            case 2:
                AuthorViewController authorViewController = (AuthorViewController)target;
                Author author = (Author)object;
                // The author's id selects which profile opens, started from the controller's view
                // context.
                PublicProfileActivity.startActivity(authorViewController.contentView.getContext(),author.getId());
                break;

            case 3:
                EditFollowHolder editFollowHolder = (EditFollowHolder)target;
                FeedModel model = (FeedModel)object;
                // The toggle happens only while the unfollow container is visible; otherwise the
                // click does nothing.
                if(editFollowHolder.unfollowContainer.getVisibility() == View.VISIBLE) {
                    // setSubscribed receives the holder's state from before the flip at the end of
                    // this block.
                    editFollowHolder.setSubscribed(editFollowHolder.subscribed);
                    if (editFollowHolder.clickListener != null) {
                        editFollowHolder.clickListener.onFollow(model);
                        // The model's flag flips only when a listener exists, after onFollow has
                        // seen the old value, while the holder's flag flips in either case.
                        model.setIsSubscribe(!model.isSubscribe());
                    }
                    editFollowHolder.subscribed = !editFollowHolder.subscribed;
                }
                break;

            default:
                FeedProfileCommentHolder feedProfileCommentHolder = (FeedProfileCommentHolder)target;
                FeedModel feedModel = (FeedModel)object;
                // Passes the feed's api, model, domain, its object's id and its own id to
                // onShowContent.
                feedProfileCommentHolder.listener.onShowContent(feedModel.getFeedApi(),feedModel.getFeedModel(),feedModel.getDomain(),feedModel.getObject().getId(),feedModel.getId());
        }
    }

}
