/*
 * Handles clicks for three kinds of list rows, chosen by the type given at construction: a
 * new-content description row, a channel article row, and, for any other type, a notification row.
 * The holder and the data object are both cast per branch, so each type needs its matching holder
 * class and data class.
 */
package app.listeners;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import it.qualebex.qualebex.core.models.Channel;
import it.qualebex.qualebex.core.models.Notification;
import it.qualebex.qualebex.dataAdapters.NewContentAdapter;
import it.qualebex.qualebex.dataHolder.ChannelArticleHolder;
import it.qualebex.qualebex.ui.activities.PublicProfileActivity;
import it.qualebex.qualebex.ui.notifications.NotificationsAdapter;

import java.util.List;

public final class ChannelClickListener implements View.OnClickListener {
    public final int type;
    public final RecyclerView.ViewHolder holder;
    public final Object data;
    public ChannelClickListener(RecyclerView.ViewHolder categoryHolder, Object data, int type) {
        this.type = type;
        this.holder = categoryHolder;
        this.data = data;
    }


    @Override
    public final void onClick(View v) {
        switch (this.type) {
            // The row's field is focused before the form listener shows the keyboard, so the
            // keyboard opens onto this row.
            case 0:
                ((NewContentAdapter.ContentDescHolder)this.holder).editText.requestFocus();
                ((NewContentAdapter.NewContentFormListener)this.data).onShowKeyboard();
                return;
            // Data must be a non-empty List whose first element is the Channel, and only that
            // element is passed on.
            case 1:
                ((ChannelArticleHolder)this.holder).clickListener.onBlockChannelClick((Channel)((List)this.data).get(0));
                return;
            default:
                break;
        }
        NotificationsAdapter.NotificationsHolder holder = (NotificationsAdapter.NotificationsHolder)this.holder;
        View view = (View)this.data;
        // A holder that is detached or not yet bound reports NO_POSITION, and the tap is then
        // dropped instead of indexing the item list with -1.
        if (holder.getBindingAdapterPosition() == RecyclerView.NO_POSITION) {
            return;
        }
        // The View passed as data serves only as the context for starting the profile screen of
        // the notification's source user.
        PublicProfileActivity.startActivity(view.getContext(), ((Notification)holder.adapter.items.get(holder.getBindingAdapterPosition())).getSourceUserId());
    }
}
