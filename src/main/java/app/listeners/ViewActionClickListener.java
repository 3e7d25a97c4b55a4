/*
 * Single click handler whose type picks the target's class and action. Type 0 forwards the clicked
 * view's content type, 1 forwards the channel tagged on a channel row, 2 asks the host activity
 * for sign-in, 3 returns to the user profile, and any other value sends the channel map back.
 * Unlike the holder and fragment listeners, the constructor takes the target before the type.
 */
package app.listeners;

import android.view.View;

import it.qualebex.qualebex.core.models.Channel;
import it.qualebex.qualebex.dataAdapters.NewContentAdapter;
import it.qualebex.qualebex.dataHolder.ChannelHolder;
import it.qualebex.qualebex.dataModels.NewContent;
import it.qualebex.qualebex.ui.content.ContentActivity;
import it.qualebex.qualebex.ui.content.comments.CommentsFragment;
import it.qualebex.qualebex.ui.fragments.ProfileThankYouFragment;
import it.qualebex.qualebex.ui.map.ChannelMapViewCtrl;

public final class ViewActionClickListener implements View.OnClickListener {

    public final int type;
    public final Object target;

    public ViewActionClickListener(Object target, int type) {
        this.type = type;
        this.target = target;
    }

    @Override
    public void onClick(View view) {

        //Check for view types
        switch (type) {

            //NewContentAdapter
            case 0: NewContentAdapter.NewContentFormListener listener = (NewContentAdapter.NewContentFormListener) target;
                    // The clicked view's tag must hold a NewContent.ContentType, or the cast
                    // fails.
                    listener.onItemSelected((NewContent.ContentType) view.getTag());
                    break;

            //ChannelHolder
            case 1: ChannelHolder holder = (ChannelHolder) target;
                    // The channel is read from the row's item view tag, so that tag must be set
                    // when the row is bound.
                    Channel channelTag = (Channel) holder.itemView.getTag();
                    holder.clickListener.onChannelClick(channelTag);
                    break;

            //CommentsFragment
            case 2: CommentsFragment fragment = (CommentsFragment) target;
                    //Show the sign in dialog
                    if(fragment.getActivity() instanceof ContentActivity)
                        ((ContentActivity) fragment.getActivity()).isSign();
                    break;

            //ProfileThankYouFragment
            case 3: ProfileThankYouFragment thankFragment = (ProfileThankYouFragment) target;
                    //Show the user profile fragment again
                    thankFragment.listener.showUserProfileFragment(false, thankFragment.profile);
                    break;

            //MapViewCtrlServiceView
            default: ChannelMapViewCtrl mapViewCtrl = (ChannelMapViewCtrl) target;
                    //Call listener to go back
                    ChannelMapViewCtrl.OnActionListener actionListener = mapViewCtrl.listener;
                    // With no listener attached, the back click does nothing.
                    if (actionListener != null)
                        actionListener.onBack();
                    break;

        }

    }

}
