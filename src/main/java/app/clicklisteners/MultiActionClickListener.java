/*
 * Dispatches a click by action: 0 opens the events channel from a channel list, 1 dismisses a
 * dialog and confirms through its listener, 2 opens the feed item's source user profile, and any
 * other value signs in with the input stored on the sign-in fragment and the typed password. The
 * sign-in path shows progress, hides the keyboard and hands the result to a
 * PasswordSignInResponseListener bound to the fragment.
 */
package app.clicklisteners;

import android.app.AlertDialog;
import android.view.View;

import androidx.appcompat.widget.AppCompatEditText;

import it.qualebex.qualebex.core.models.Channel;
import it.qualebex.qualebex.dataAdapters.ChannelsAdapter;
import it.qualebex.qualebex.dataHolder.ChannelEventHolder;
import it.qualebex.qualebex.dataModels.FeedModel;
import it.qualebex.qualebex.dialog.DialogActivity;
import it.qualebex.qualebex.ui.activities.SignActivity;
import it.qualebex.qualebex.ui.feed.holder.FeedHolder;
import it.qualebex.qualebex.ui.fragments.SignInWithPasswordFragment;

import java.util.List;

import app.listeners2.PasswordSignInResponseListener;

public final class MultiActionClickListener implements View.OnClickListener {

    /**
     * Codes 0 to 2 have their own branch; every other value is treated as the sign-in action.
     */
    public final int action;
    public final Object target;
    public final Object payload;

    public MultiActionClickListener(int action, Object target, Object payload)
    {
        this.action = action;
        this.target = target;
        this.payload = payload;
    }

    @Override
    public final void onClick(View v)
    {
        switch (action) {
            case 0:     // opens the events channel
                ChannelEventHolder holder = (ChannelEventHolder) target;
                List<Channel> events = (List<Channel>) payload;
                Channel eventsChannel = ChannelsAdapter.getChannel(events, Channel.ChannelTypes.EVENTS_CHANNEL);
                holder.clickListener.onChannelClick(eventsChannel);
                break;

            case 1:     // dismisses the dialog and confirms
                AlertDialog alertDialog = (AlertDialog) target;
                DialogActivity.DialogEventListener dialogEventListener = (DialogActivity.DialogEventListener) payload;
                alertDialog.dismiss();
                if (null != dialogEventListener)
                    dialogEventListener.onConfirm();
                break;

            case 2:     // opens the source user's profile
                FeedHolder holderFeed = (FeedHolder) target;
                FeedModel modelFeed = (FeedModel) payload;
                holderFeed.listener.onShowProfile(modelFeed.getSourceUserId());
                break;

            default:    // signs in with the entered password
                SignInWithPasswordFragment signInWithPasswordFragment = (SignInWithPasswordFragment) target;
                AppCompatEditText passwordInput = (AppCompatEditText) payload;
                // Both the stored input and the typed password must be non-null and non-empty;
                // otherwise the click does nothing and shows no message.
                if (null != signInWithPasswordFragment.inputData && !signInWithPasswordFragment.inputData.isEmpty()) {
                    if(null != passwordInput.getText() && !passwordInput.getText().toString().isEmpty()) {
                        String msisdn = signInWithPasswordFragment.inputData;
                        String textPassword = passwordInput.getText().toString();
                        // Progress is shown and the keyboard hidden before the request starts.
                        signInWithPasswordFragment.progressContainer.setVisibility(View.VISIBLE);
                        signInWithPasswordFragment.keyboardUtil.hideKeyboard();
                        // The sign-up type is resolved by the user controller from
                        // SignActivity.SignUpType.MSISDN, and the fragment's stored input travels
                        // as the login identifier alongside the password.
                        signInWithPasswordFragment.userController.signInWithEmailAndPassword(signInWithPasswordFragment.userController.getSignUpType(SignActivity.SignUpType.MSISDN), msisdn, textPassword, new PasswordSignInResponseListener(signInWithPasswordFragment));
                    }
                }
                break;
        }
    }

}
