/*
 * Click handler chosen by type. Type 0 opens a tag through the row's listener for a signed-in
 * user, or the sign-in screen otherwise. Any other type opens the contact screen for the user
 * attached to a price item.
 */
package listeners;

import android.os.Parcelable;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import it.qualebex.qualebex.dataModels.FeedModel;
import it.qualebex.qualebex.ui.activities.ContactUserActivity;
import it.qualebex.qualebex.ui.activities.SignActivity;
import it.qualebex.qualebex.ui.content.tags.TagsAdapter;
import it.qualebex.qualebex.ui.feed.holder.FeedPriceHolder;

public final class ItemClickListener implements View.OnClickListener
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
					// Without a listener, a signed-in user's click does nothing.
					if(holderUser.tagClickListener != null) {
						holderUser.tagClickListener.onTagClick(feedModel);
					}
				} else {
					SignActivity.openSign(holderUser.itemView.getContext(), false, false);
				}
				break;
			default:
				FeedPriceHolder holderPrice = (FeedPriceHolder)holder;
				FeedPriceHolder.PriceItem priceItem = (FeedPriceHolder.PriceItem)data;
				// Passes the item user's id and name plus the item's object id, starting the
				// screen from the price view's context.
				ContactUserActivity.open(holderPrice.priceView.getContext(), priceItem.getUser().getId(), priceItem.getUser().getName(), priceItem.getObjectId());
				break;
		}
	}
	
	public ItemClickListener(RecyclerView.ViewHolder holder, Parcelable data, int type)
	{
		this.holder = holder;
		this.data = data;
		this.type = type;
	}
}
