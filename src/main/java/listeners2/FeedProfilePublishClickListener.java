/*
 * Sends a top-menu click from a feed profile row, carrying the feed's API type and a ContentId.
 * The parts of that ContentId depend on the feed action, the feed type and the useDomain flag.
 */
package listeners2;

import android.view.View;

import it.qualebex.qualebex.core.models.ContentId;
import it.qualebex.qualebex.dataModels.FeedModel;
import it.qualebex.qualebex.ui.feed.adapter.FeedAdapter;
import it.qualebex.qualebex.ui.feed.holder.FeedProfileHolder;

public final class FeedProfilePublishClickListener implements View.OnClickListener {
    public final FeedProfileHolder holder;
    public final FeedModel model;
    public final boolean useDomain;

    @Override
    public final void onClick(View view) {
        FeedModel feed = this.model;
        boolean useDomain = this.useDomain;
        FeedAdapter.OnFeedClickListener listener = this.holder.listener;
        // A PUBLISH feed calls the listener here only and skips the branches below.
        if (feed.getFeedAction().equals(FeedModel.FeedAction.PUBLISH)) {
            // Here the ContentId pairs the source user id with the content's domain.
            listener.onTopMenuClick(feed.getFeedApi(), new ContentId(feed.getSourceUserId(), feed.getContentId().getDomain()));
            return;
        }
        // For ITEM feeds, useDomain pairs the feed id with the domain; otherwise it pairs the
        // owning user's id with the feed id. Other feed types use either the domain pair or the
        // stored content id unchanged.
        if (feed.getFeedApi().equals(FeedModel.FeedType.ITEM)) {
            listener.onTopMenuClick(feed.getFeedApi(), useDomain ? new ContentId(feed.getId(), feed.getContentId().getDomain()) : new ContentId(feed.getUser().getId(), feed.getId()));
        } else if (useDomain) {
            listener.onTopMenuClick(feed.getFeedApi(), new ContentId(feed.getId(), feed.getContentId().getDomain()));
        } else {
            listener.onTopMenuClick(feed.getFeedApi(), feed.getContentId());
        }
    }

    public FeedProfilePublishClickListener(FeedProfileHolder feedProfileHolder, FeedModel feedModel, boolean useDomain) {
        this.holder = feedProfileHolder;
        this.model = feedModel;
        this.useDomain = useDomain;
    }
}
