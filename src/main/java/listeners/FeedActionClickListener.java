/*
 * Click handler for three kinds of row, chosen by type. Type 0 toggles following for a tag row, or
 * opens sign-in when logged out. Type 1 toggles ignoring a user in an EditDislikeHolder. Any other
 * type opens the top menu for a profile comment row. Each branch casts holder and data to the
 * types its kind expects.
 */
package listeners;

import android.os.Parcelable;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import it.qualebex.qualebex.core.models.ContentId;
import it.qualebex.qualebex.dataModels.FeedModel;
import it.qualebex.qualebex.dataModels.User;
import it.qualebex.qualebex.ui.activities.SignActivity;
import it.qualebex.qualebex.ui.content.tags.TagsAdapter;
import it.qualebex.qualebex.ui.feed.holder.EditDislikeHolder;
import it.qualebex.qualebex.ui.feed.holder.FeedProfileCommentHolder;

public final class FeedActionClickListener implements View.OnClickListener
{
	public final RecyclerView.ViewHolder holder;
	public final Parcelable data;
	public final int type;
	
	@Override
	public void onClick(View v)
	{
		switch(type) {
			case 0:
				TagsAdapter.TagViewHolder holderTag = (TagsAdapter.TagViewHolder)holder;
				FeedModel feedModel = (FeedModel)data;
				if(holderTag.loggedIn) {
					// This branch checks unfollowContainer rather than followContainer. The
					// buttons are updated with the state from before the toggle, and only then do
					// the flags flip.
					if(holderTag.unfollowContainer.getVisibility() == View.VISIBLE) {
						holderTag.updateFollowButtons(holderTag.subscribed);
						if(holderTag.tagClickListener != null) {
							holderTag.tagClickListener.onFollow(feedModel);
							feedModel.setIsSubscribe(!feedModel.isSubscribe()); // Toggle the subscribe status
						}
						holderTag.subscribed = !holderTag.subscribed; // Toggle the local subscribed state
					}
				} else {
					SignActivity.openSign(holderTag.itemView.getContext(), false, false);
				}
				break;
			case 1:
				EditDislikeHolder holderUser = (EditDislikeHolder)holder;
				User user = (User)data;
				// setIgnored receives the old selected value and the listener receives the new
				// one; selected flips last so that both calls above read the value from before the
				// click.
				if(holderUser.notIgnoreContainer.getVisibility() == View.VISIBLE) {
					holderUser.setIgnored(holderUser.selected);
					if(holderUser.clickListener != null) {
						holderUser.clickListener.onUserIgnore(user, !holderUser.selected);
					}
					holderUser.selected = !holderUser.selected;
				}
				break;
			default:
				FeedProfileCommentHolder holderComment = (FeedProfileCommentHolder)holder;
				FeedModel feedModelComment = (FeedModel)data;
				FeedModel.FeedType feed = feedModelComment.getFeedApi();
				// The menu target pairs the feed object's id with the feed entry's own id.
				ContentId id = new ContentId(feedModelComment.getObject().getId(), feedModelComment.getId());
				holderComment.listener.onTopMenuClick(feed, id);
				break;
		}
	}
	
	public FeedActionClickListener(RecyclerView.ViewHolder holder, Parcelable data, int type)
	{
		this.holder = holder;
		this.data = data;
		this.type = type;
	}
}
