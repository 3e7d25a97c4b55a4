/*
 * Click handler for two kinds of row, picked by type. With type 0 the holder is treated as a tag
 * row with a FeedModel and the click toggles following, or opens sign-in when logged out. Any
 * other type treats the holder as a bottom-sheet feed row and passes the feed's type to the row's
 * listener. The holder and data are fixed when the listener is created.
 */
package listeners;

import android.os.Parcelable;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import it.qualebex.qualebex.core.models.feed.Feed;
import it.qualebex.qualebex.dataModels.FeedModel;
import it.qualebex.qualebex.ui.activities.SignActivity;
import it.qualebex.qualebex.ui.content.tags.TagsAdapter;
import it.qualebex.qualebex.ui.feed.holder.BottomSheetFeedHolder;

public final class BottomSheetClickListener implements View.OnClickListener
{
	public final RecyclerView.ViewHolder holder;
	public final Parcelable data;
	public final int type;
	
	@Override
	public void onClick(View v)
	{
		switch(type) {
			case 0:
				TagsAdapter.TagViewHolder holderUser = (TagsAdapter.TagViewHolder)holder;
				FeedModel feedModel = (FeedModel)data;
				if(holderUser.loggedIn) {
					// Acts only while the follow buttons show. updateFollowButtons receives the
					// state from before the toggle. The model's flag flips only when a listener
					// exists, while the holder's subscribed flag always flips.
					if(holderUser.followContainer.getVisibility() == View.VISIBLE) {
						holderUser.updateFollowButtons(holderUser.subscribed);
						if(holderUser.tagClickListener != null) {
							holderUser.tagClickListener.onFollow(feedModel);
							feedModel.setIsSubscribe(!feedModel.isSubscribe()); // Toggle the subscribe status
						}
						holderUser.subscribed = !holderUser.subscribed; // Toggle the local subscribed state
					}
				} else {
					SignActivity.openSign(holderUser.itemView.getContext(), false, false);
				}
				break;
			default:
				BottomSheetFeedHolder holderFeed = (BottomSheetFeedHolder)holder;
				Feed feed = (Feed)data;
				if(holderFeed.clickListener != null) {
					holderFeed.clickListener.onItemClick(feed.getFeedType());
				}
				break;
		}
	}
	
	public BottomSheetClickListener(RecyclerView.ViewHolder holder, Parcelable data, int type)
	{
		this.holder = holder;
		this.data = data;
		this.type = type;
	}
}
