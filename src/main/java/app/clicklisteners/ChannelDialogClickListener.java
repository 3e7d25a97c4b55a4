/*
 * Routes a click to one of three behaviours chosen by the action code fixed at construction: 0
 * opens the films channel picked from a channel list, 1 dismisses a dialog and then notifies its
 * dismiss listener, and any other value opens the feed item's source user profile. The target and
 * payload are untyped, so each action expects its own pair of types, and a mismatch throws
 * ClassCastException only when the view is clicked.
 */
package app.clicklisteners;

import android.app.AlertDialog;
import android.view.View;

import it.qualebex.qualebex.core.models.Channel;
import it.qualebex.qualebex.dataAdapters.ChannelsAdapter;
import it.qualebex.qualebex.dataHolder.ChannelEventHolder;
import it.qualebex.qualebex.dataModels.FeedModel;
import it.qualebex.qualebex.dialog.DialogActivity;
import it.qualebex.qualebex.ui.feed.holder.FeedHolder;

import java.util.List;

public final class ChannelDialogClickListener implements View.OnClickListener {

    /**
     * Selects the branch in onClick; every value other than 0 and 1 falls into the profile branch.
     */
    public final int action;
    public final Object target;
    public final Object payload;

    public ChannelDialogClickListener(int action, Object target, Object payload)
    {
        this.action = action;
        this.target = target;
        this.payload = payload;
    }

    @Override
    public final void onClick(View v)
    {
        switch (action) {
            case 0:
                ChannelEventHolder holder = (ChannelEventHolder) target;
                List<Channel> events = (List<Channel>) payload;
                Channel channel = ChannelsAdapter.getChannel(events, Channel.ChannelTypes.FILMS_CHANNEL);
                holder.clickListener.onChannelClick(channel);
                break;

            case 1:
                AlertDialog alertDialog = (AlertDialog) target;
                DialogActivity.DialogEventListener dialogEventListener = (DialogActivity.DialogEventListener) payload;
                // The dialog is dismissed before the listener runs, and the listener is optional.
                alertDialog.dismiss();
                if (null != dialogEventListener)
                    dialogEventListener.onDismiss();
                break;

            default:
                FeedHolder holderFeed = (FeedHolder) target;
                FeedModel modelFeed = (FeedModel) payload;
                holderFeed.listener.onShowProfile(modelFeed.getSourceUserId());
                break;
        }
    }

}
