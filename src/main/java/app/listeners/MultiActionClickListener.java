/*
 * Handles clicks from several screens, choosing the action by the type passed first to the
 * constructor and casting target and data to the classes that type expects. Branches cover an
 * event calendar row, a search suggestion, opening a content URL, showing a feed item's content,
 * opening an events block, and by default opening a notification. The default branch changes
 * shared state: it marks the notification read and asks the adapter to redraw that row before
 * starting the notification screen.
 */
package app.listeners;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import it.qualebex.qualebex.R;
import it.qualebex.qualebex.core.controllers.ContentCtrl;
import it.qualebex.qualebex.core.models.Block;
import it.qualebex.qualebex.core.models.ContentId;
import it.qualebex.qualebex.core.models.Notification;
import it.qualebex.qualebex.core.rest.APICtrl;
import it.qualebex.qualebex.dataAdapters.NewEventAdapter;
import it.qualebex.qualebex.dataHolder.BottomSheetSearchHolder;
import it.qualebex.qualebex.dataModels.FeedModel;
import it.qualebex.qualebex.dataModels.NewContent;
import it.qualebex.qualebex.ui.activities.ContentNotificationActivity;
import it.qualebex.qualebex.ui.content.ContentActivity;
import it.qualebex.qualebex.ui.feed.holder.FeedCommentHolder;
import it.qualebex.qualebex.ui.filtered.events.EventsActivity;
import it.qualebex.qualebex.ui.fragments.blocks.EventsFragment;
import it.qualebex.qualebex.ui.notifications.NotificationsAdapter;

public final class MultiActionClickListener implements View.OnClickListener {
    public final int type;
    public final Object target;
    public final Object data;
    public MultiActionClickListener(int type, Object target, Object data) {
        this.type = type;
        this.target = target;
        this.data = data;
    }


    @Override
    public final void onClick(View view) {
        switch (this.type) {
            case 0:
                int i = NewEventAdapter.ContentCalendarHolder.defaultCode;
                // The keyboard is hidden before the selection is reported, and the reported
                // content type comes from the row view's tag.
                NewEventAdapter.ContentCalendarHolder contentCalendarHolder = (NewEventAdapter.ContentCalendarHolder)this.target;
                ((NewEventAdapter.NewEventFormListener)this.data).onHideKeyboard();
                ((NewEventAdapter.NewEventFormListener)this.data).onItemSelected((NewContent.ContentType)contentCalendarHolder.itemView.getTag());
                return;
            case 1:
                ((BottomSheetSearchHolder)this.target).clickListener.onItemClick((String)this.data);
                return;
            case 2:
                ContentNotificationActivity activity = (ContentNotificationActivity)this.target;
                ContentId notification = (ContentId)this.data;
                int n = ContentNotificationActivity.DEFAULT_VALUE;
                // The URL is built from the base URL for the content id's domain plus its id, then
                // opened from the activity passed as target.
                ContentActivity.openUrl(ContentCtrl.getContentUrl(APICtrl.getBaseUrlFromDomain(notification.getDomain()), notification.getId()), 8, activity);
                return;
            case 3:
                ((FeedCommentHolder)this.target).listener.onShowContent(((FeedModel)this.data).getFeedAction(), ((FeedModel)this.data).getFeedModel(), ((FeedModel)this.data).getContentId().getDomain(), ((FeedModel)this.data).getContentId().getId(), ((FeedModel)this.data).getId());
                return;
            case 4:
                EventsFragment eventsFragment = (EventsFragment)this.target;
                Block block = (Block)this.data;
                int startIndex = EventsFragment.START_INDEX;
                // Only a block whose featured value matches this label, ignoring case, opens the
                // events list for today; every other block opens its action as a channel.
                if (block.getData().optString("featured").equalsIgnoreCase("EVENTI DEL GIORNO")) {
                    EventsActivity.open(eventsFragment.getContext(), "today");
                    return;
                }
                eventsFragment.openChannel(block.getAction());
                return;
            default:
                break;
        }
        NotificationsAdapter.NotificationsHolder holder = (NotificationsAdapter.NotificationsHolder)this.target;
        View v = (View)this.data;
        NotificationsAdapter adapter = holder.adapter;
        // The position is read at click time, so the item matches the row even after inserts or
        // moves. getBindingAdapterPosition returns NO_POSITION (-1) while the holder is unbound,
        // and a tap on such a row does nothing.
        int position = holder.getBindingAdapterPosition();
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        Notification notification = ((Notification) adapter.items.get(position));
        // The item is marked read and its row redrawn before navigation, so the list already shows
        // it as read when the user comes back.
        notification.setRead(true);
        holder.adapter.notifyItemChanged(position);
        ContentNotificationActivity.start(v.getContext(), notification.getTitle(), notification.getContentId(), notification.getDestinationCommentId(), R.string.response, notification.getLink());
    }
}
