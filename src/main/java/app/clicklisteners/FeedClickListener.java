/*
 * Click dispatcher keyed by kind, with target and payload cast per branch. Kind 0 opens the events
 * channel from a channel list, 1 handles a tap on the bottom player sheet, 2 opens a feed item's
 * source-user profile, and any other value marks a notification read and opens its source user's
 * profile.
 */
package app.clicklisteners;

import android.view.View;

import it.qualebex.qualebex.core.models.Channel;
import it.qualebex.qualebex.core.models.Notification;
import it.qualebex.qualebex.dataAdapters.ChannelsAdapter;
import it.qualebex.qualebex.dataHolder.ChannelEventHolder;
import it.qualebex.qualebex.dataModels.FeedModel;
import it.qualebex.qualebex.dialog.BottomPlayerSheetDialog;
import it.qualebex.qualebex.ui.activities.PublicProfileActivity;
import it.qualebex.qualebex.ui.content.ContentActivity;
import it.qualebex.qualebex.ui.content.ContentAdapter;
import it.qualebex.qualebex.ui.content.scroll.ScrollContentAndCommentsFragment;
import it.qualebex.qualebex.ui.feed.holder.FeedHolder;
import it.qualebex.qualebex.ui.notifications.NotificationsAdapter;

import java.util.List;

public final class FeedClickListener implements View.OnClickListener {
    public final int kind;
    public final Object target;
    public final Object payload;

    public FeedClickListener(int kind, Object target, Object payload) {
        this.kind = kind;
        this.target = target;
        this.payload = payload;
    }

    @Override
    public void onClick(View v) {
        switch (kind) {
            case 0:
                final ChannelEventHolder holder0 = (ChannelEventHolder) target;
                final List<Channel> list = (List<Channel>) payload;

                holder0.clickListener.onChannelClick(ChannelsAdapter.getChannel(list, Channel.ChannelTypes.EVENTS_CHANNEL));
                break;
            case 1:
                final BottomPlayerSheetDialog dialog1 = (BottomPlayerSheetDialog) target;
                final View view1 = (View) payload;

                // The clicked view v is only null-checked; view1 from payload supplies the
                // context.
                if (v != null) {
                    if (view1.getContext() instanceof ContentActivity) {
                        final ContentActivity contA = ((ContentActivity) view1.getContext());
                        // The condition is true when the player is blocked or there is no static
                        // web view. Then, inside a ContentActivity, the scroll fragment, if
                        // present, is asked to focus the media item at controllerUrl and the sheet
                        // is not toggled; otherwise showHide runs.
                        if (!(!dialog1.isPlayerBlocked && dialog1.getStaticWebView() != null)) {
                            final ContentAdapter cAdapter = contA.getAdapter();
                            if (cAdapter.getFragment() instanceof ScrollContentAndCommentsFragment) {
                                ((ScrollContentAndCommentsFragment) cAdapter.getFragment()).onFocusMediaItem(BottomPlayerSheetDialog.controllerUrl);
                            }
                            // This break leaves the switch, skipping showHide even when the
                            // current fragment is not a ScrollContentAndCommentsFragment.
                            break;
                        }
                    }
                    dialog1.showHide();
                }
                break;
            case 2:
                final FeedHolder feedHolder2 = (FeedHolder) target;
                final FeedModel model2 = (FeedModel) payload;

                feedHolder2.listener.onShowProfile(model2.getSourceUserId());
                break;

            default:
                final NotificationsAdapter.NotificationsHolder holder3 = (NotificationsAdapter.NotificationsHolder) target;
                View view = (View) payload;

                final int position3 = holder3.getBindingAdapterPosition();
                // -1 equals RecyclerView.NO_POSITION, so a click on an unbound holder is ignored.
                if (position3 == -1) {
                    break;
                }
                Notification notification = (Notification) holder3.adapter.items.get(position3);
                // The read flag is set and the row refreshed before the profile of the
                // notification's source user opens.
                notification.setRead(true);
                holder3.adapter.notifyItemChanged(position3);
                PublicProfileActivity.startActivity(view.getContext(), notification.getSourceUserId());
                break;
        }
    }
}
