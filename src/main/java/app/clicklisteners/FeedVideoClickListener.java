/*
 * Dispatches a click by action code: 0 opens the events channel picked from a channel list, 1 asks
 * the feed holder's listener to show the item's content, and any other value plays a news item's
 * video fullscreen from a social fragment. Target and payload are cast per branch, so they must
 * match the action given to the constructor.
 */
package app.clicklisteners;

import android.content.Intent;
import android.view.View;

import it.qualebex.qualebex.core.models.Channel;
import it.qualebex.qualebex.core.models.content.multimedia.ContentVideo;
import it.qualebex.qualebex.core.models.homeitems.BlockItemNews;
import it.qualebex.qualebex.dataAdapters.ChannelsAdapter;
import it.qualebex.qualebex.dataHolder.ChannelEventHolder;
import it.qualebex.qualebex.dataModels.FeedModel;
import it.qualebex.qualebex.ui.activities.VideoFullscreenActivity;
import it.qualebex.qualebex.ui.feed.holder.FeedHolder;
import it.qualebex.qualebex.ui.fragments.blocks.SocialFragment;

import java.util.List;

public final class FeedVideoClickListener implements View.OnClickListener {

    public final int action;
    public final Object target;
    public final Object payload;

    public FeedVideoClickListener(int action, Object target, Object payload)
    {
        this.action = action;
        this.target = target;
        this.payload = payload;
    }

    @Override
    public final void onClick(View v)
    {
        Intent intent;
        switch (action) {
            case 0:
                ChannelEventHolder holderEvents = (ChannelEventHolder) target;
                List<Channel> events = (List<Channel>) payload;
                Channel channel = ChannelsAdapter.getChannel(events, Channel.ChannelTypes.EVENTS_CHANNEL);
                holderEvents.clickListener.onChannelClick(channel);
                break;

            case 1:
                FeedHolder holderFeed = (FeedHolder) target;
                FeedModel modelFeed = (FeedModel) payload;
                // Passes the feed action, the feed model, the content id's domain and id, and the
                // feed item's own id; getContentId() must return non-null or this throws.
                holderFeed.listener.onShowContent(modelFeed.getFeedAction(), modelFeed.getFeedModel(), modelFeed.getContentId().getDomain(), modelFeed.getContentId().getId(), modelFeed.getId());
                break;

            default:         // playing videos fullscreen
                SocialFragment fragmentSocial = (SocialFragment) target;
                BlockItemNews itemSocial = (BlockItemNews) payload;
                // The fragment's activity is the intent's context and the fragment starts it, so
                // the fragment must be attached when the click arrives.
                intent = new Intent(fragmentSocial.getActivity(), VideoFullscreenActivity.class);
                // The player receives the SD-quality URL under the "videoPath" extra, the same key
                // the gallery listener's video branch uses.
                intent.putExtra("videoPath", itemSocial.getVideo().getUrl(ContentVideo.Quality.SD));
                fragmentSocial.startActivity(intent);
                break;
        }
    }

}
