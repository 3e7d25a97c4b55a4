/*
 * Click dispatcher for several screens, chosen by kind, where target is the object whose state or
 * callback the click uses and payload is the extra data. Each branch casts both to its own types.
 * Kind 0 opens the second channel of a list after setting its base URL, 1 logs out from the
 * settings screen, 2 opens a gallery block's action URL, and any other value marks a notification
 * read and opens it. A kind paired with the wrong target or payload types throws
 * ClassCastException, but only when clicked.
 */
package app.clicklisteners;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import it.qualebex.qualebex.R;
import it.qualebex.qualebex.core.controllers.NotificationsCtrl;
import it.qualebex.qualebex.core.models.Block;
import it.qualebex.qualebex.core.models.Channel;
import it.qualebex.qualebex.core.models.Notification;
import it.qualebex.qualebex.dataHolder.ChannelArticleHolder;
import it.qualebex.qualebex.ui.activities.ContentNotificationActivity;
import it.qualebex.qualebex.ui.content.ContentActivity;
import it.qualebex.qualebex.ui.fragments.SettingsFragment;
import it.qualebex.qualebex.ui.fragments.blocks.ImageGalleryFragment;
import it.qualebex.qualebex.ui.notifications.NotificationsAdapter;

import java.util.List;

public final class ActionClickListener implements View.OnClickListener {
    /**
     * Selects the switch branch in onClick; every value other than 0, 1 and 2 takes the
     * notification branch.
     */
    public final int kind;
    public final Object target;
    public final Object payload;

    public ActionClickListener(int kind, Object target, Object payload) {
        this.kind = kind;
        this.target = target;
        this.payload = payload;
    }

    @Override
    public void onClick(View v) {
        switch (kind) {
            case 0:
                final ChannelArticleHolder holder0 = (ChannelArticleHolder) target;
                final List<Channel> list = (List<Channel>) payload;

                // Reads index 1, so the list needs at least two channels or get throws
                // IndexOutOfBoundsException; the base URL is copied from the channel's content URL
                // before the holder's callback receives that same object.
                list.get(1).setBaseUrl(list.get(1).getContentUrl().getApiBaseURL());
                holder0.clickListener.onChannelClick(list.get(1));
                break;
            case 1:
                final SettingsFragment fragment1 = (SettingsFragment) target;
                final Dialog dialog0 = (AlertDialog) payload;

                // Order: close the dialog, log out, refresh the settings sections, then broadcast
                // so the notifications' receivers refresh (the list and its badge).
                dialog0.dismiss();
                fragment1.session.logout(fragment1.getContext());
                fragment1.updateSections();
                final Intent logout = new Intent(NotificationsCtrl.ACTION_NOTIFICATION_RECEIVED);
                // getContext() can be null once the fragment is detached; the broadcast is then
                // skipped, although logout above was still called with whatever getContext()
                // returned.
                if (fragment1.getContext() != null)
                    LocalBroadcastManager.getInstance(fragment1.getContext()).sendBroadcast(logout);
                break;
            case 2:
                final ImageGalleryFragment fragment2 = (ImageGalleryFragment) target;
                final Block block = (Block) payload;
                ContentActivity.openUrl(block.getAction().getContentUrl().parse(), 0, fragment2.getContext());
                break;
            default:
                final NotificationsAdapter.NotificationsHolder holder3 = (NotificationsAdapter.NotificationsHolder) target;
                final View view = (View) payload;

                // The position is read at click time, so it reflects the item currently bound; -1
                // (RecyclerView.NO_POSITION) means the holder has no bound item and the click is
                // ignored.
                final int position3 = holder3.getBindingAdapterPosition();
                if (position3 == -1) {
                    break;
                }
                final Notification notification = (Notification) holder3.adapter.items.get(position3);
                notification.setRead(true);
                // The item is flagged read before notifyItemChanged so that the row rebinds with
                // its read state, then its content opens with the title, content id, comment id,
                // link and R.string.response.
                holder3.adapter.notifyItemChanged(position3);
                ContentNotificationActivity.start(view.getContext(), notification.getTitle(), notification.getContentId(), notification.getDestinationCommentId(), R.string.response, notification.getLink());
                break;
        }
    }
}
