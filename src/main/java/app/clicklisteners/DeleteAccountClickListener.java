/*
 * Click dispatcher whose kind picks one of three actions: 0 opens the films channel from a channel
 * list, 1 confirms account deletion, and any other value opens the profile of a feed item's source
 * user. Each branch casts target and payload to its own types.
 */
package app.clicklisteners;

import android.app.AlertDialog;
import android.app.Dialog;
import android.view.View;

import it.qualebex.qualebex.core.models.Channel;
import it.qualebex.qualebex.dataAdapters.ChannelsAdapter;
import it.qualebex.qualebex.dataHolder.ChannelEventHolder;
import it.qualebex.qualebex.dataModels.FeedModel;
import it.qualebex.qualebex.ui.activities.DeleteAccountActivity;
import it.qualebex.qualebex.ui.activities.DeleteAccountResponse;
import it.qualebex.qualebex.ui.feed.holder.FeedHolder;

import java.util.List;

public final class DeleteAccountClickListener implements View.OnClickListener {
    public final int kind;
    public final Object target;
    public final Object payload;

    public DeleteAccountClickListener(int kind, Object target, Object payload) {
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

                // getChannel looks up the FILMS_CHANNEL type in the list; the result when nothing
                // matches depends on ChannelsAdapter.
                holder0.clickListener.onChannelClick(ChannelsAdapter.getChannel(list, Channel.ChannelTypes.FILMS_CHANNEL));
                break;
            case 1:
                final DeleteAccountActivity activity1 = (DeleteAccountActivity) target;
                final Dialog dialog1 = (AlertDialog) payload;

                // The dialog is closed and the progress view shown before the request starts, and
                // DeleteAccountResponse is handed the activity to act on.
                dialog1.dismiss();
                activity1.progressContainer.setVisibility(View.VISIBLE);
                // Accounts without a password send an empty string instead of reading the input
                // field.
                String password = activity1.hasPassword ? activity1.passwordInput.getText().toString() : "";
                activity1.userController.deleteUser(activity1.type, activity1.userName, password, new DeleteAccountResponse(activity1));
                break;
            default:
                final FeedHolder feedHolder2 = (FeedHolder) target;
                final FeedModel model2 = (FeedModel) payload;

                feedHolder2.listener.onShowProfile(model2.getSourceUserId());
                break;
        }
    }
}
