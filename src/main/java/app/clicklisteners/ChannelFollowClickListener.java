/*
 * Handles clicks for two kinds of rows, chosen by action: 0 finds the map channel in a channel
 * list and hands it to the map row's listener, and any other value toggles following on an
 * edit-follow row. The holder and payload must be the types the chosen branch casts them to, or
 * the click throws.
 */
package app.clicklisteners;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import it.qualebex.qualebex.core.models.Channel;
import it.qualebex.qualebex.dataAdapters.ChannelsAdapter;
import it.qualebex.qualebex.dataHolder.ChannelMapHolder;
import it.qualebex.qualebex.dataModels.FeedModel;
import it.qualebex.qualebex.ui.feed.holder.EditFollowHolder;

import java.util.List;

public final class ChannelFollowClickListener implements View.OnClickListener {

    public final int action;
    public final RecyclerView.ViewHolder holder;
    public final Object payload;

    public ChannelFollowClickListener(RecyclerView.ViewHolder holder, Object payload, int action)
    {
        this.action = action;
        this.holder = holder;
        this.payload = payload;
    }

    @Override
    public final void onClick(View v)
    {
        switch (action) {
            case 0:
                ChannelMapHolder mapHolder = (ChannelMapHolder) holder;
                List<Channel> channelMap = (List<Channel>) payload;
                Channel mapChannel = ChannelsAdapter.getChannel(channelMap, Channel.ChannelTypes.MAP_CHANNEL);
                mapHolder.clickListener.onChannelClick(mapChannel);
                break;

            default:     // enable/Disable follow
                EditFollowHolder editHolder = (EditFollowHolder) holder;
                FeedModel model = (FeedModel) payload;
                // Clicks are ignored unless the follow container is showing. The view is updated
                // from the current flag before that flag is flipped; the model's subscription flag
                // flips only when a listener is attached, while the holder's flag flips either
                // way.
                if (editHolder.followContainer.getVisibility() == View.VISIBLE) {
                    editHolder.setSubscribed(editHolder.subscribed);
                    if (null != editHolder.clickListener) {
                        editHolder.clickListener.onFollow(model);
                        model.setIsSubscribe(!model.isSubscribe());
                    }
                    editHolder.subscribed = !editHolder.subscribed;
                }
                break;
        }
    }

}
