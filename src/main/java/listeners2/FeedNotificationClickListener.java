/*
 * Handles clicks for two row kinds chosen by type. Type 0 sends a feed row's top-menu click with
 * its action and a content id. Any other value opens the public profile of the notification shown
 * in a notifications row. Holder and item must match the classes cast for that type.
 */
package listeners2;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import it.qualebex.qualebex.core.models.ContentId;
import it.qualebex.qualebex.core.models.Notification;
import it.qualebex.qualebex.dataModels.FeedModel;
import it.qualebex.qualebex.ui.activities.PublicProfileActivity;
import it.qualebex.qualebex.ui.feed.holder.FeedHolder;
import it.qualebex.qualebex.ui.notifications.NotificationsAdapter;

public final class FeedNotificationClickListener implements View.OnClickListener {
    public final int type;
    public final RecyclerView.ViewHolder holder;
    public final Object item;

    @Override
    public final void onClick(View v) {
        Object obj = this.item;
        RecyclerView.ViewHolder viewHolder = this.holder;
        switch (this.type) {
            case 0:
                FeedHolder feedHolder = (FeedHolder) viewHolder;
                FeedModel feed = (FeedModel) obj;
                // For PUBLISH, the id is rebuilt from the source user id and the content's id.
                // Other actions pass the feed's content id unchanged.
                if (feed.getFeedAction().equals(FeedModel.FeedAction.PUBLISH)) {
                    feedHolder.listener.onTopMenuClick(feed.getFeedAction(), new ContentId(feed.getSourceUserId(), feed.getContentId().getId()));
                    return;
                } else {
                    feedHolder.listener.onTopMenuClick(feed.getFeedAction(), feed.getContentId());
                    return;
                }
            default:
                NotificationsAdapter.NotificationsHolder notificationsHolder = (NotificationsAdapter.NotificationsHolder) viewHolder;
                View view = (View) obj;
                // A row being removed or not yet bound has no position, so indexing items with it
                // would fail. The item is the clicked View and is used only for its Context.
                if (notificationsHolder.getBindingAdapterPosition() == RecyclerView.NO_POSITION) {
                    return;
                }
                Notification notification = (Notification) notificationsHolder.adapter.items.get(notificationsHolder.getBindingAdapterPosition());
                PublicProfileActivity.startActivity(view.getContext(), notification.getSourceUserId());
                return;
        }
    }

    public FeedNotificationClickListener(RecyclerView.ViewHolder viewHolder, Object obj, int type) {
        this.type = type;
        this.holder = viewHolder;
        this.item = obj;
    }
}
