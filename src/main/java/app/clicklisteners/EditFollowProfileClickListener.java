/*
 * Sends a click either to a map row's channel listener with the payload as the channel (action 0)
 * or, for any other action, to an edit-follow holder's profile callback with the payload feed
 * model's data id. The payload must be the Channel or FeedModel the chosen branch casts it to.
 */
package app.clicklisteners;

import android.os.Parcelable;
import android.view.View;

import it.qualebex.qualebex.core.models.Channel;
import it.qualebex.qualebex.dataHolder.ChannelMapHolder;
import it.qualebex.qualebex.dataModels.FeedModel;
import it.qualebex.qualebex.ui.feed.holder.EditFollowHolder.EditFollowImageListener;

public final class EditFollowProfileClickListener implements View.OnClickListener {

    public final int action;
    public final Object target;
    /**
     * Typed as Parcelable, so the channel or feed model given here must be Parcelable.
     */
    public final Parcelable payload;

    public EditFollowProfileClickListener(Object target, Parcelable payload, int action)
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
                ChannelMapHolder map = (ChannelMapHolder) target;
                map.clickListener.onChannelClick((Channel) payload);
                break;

            default:
                EditFollowImageListener holder = (EditFollowImageListener) target;
                holder.editFollowHolder.clickListener.onProfileClick(((FeedModel) payload).getDataId());
                break;
        }
    }

}
