/*
 * Handles clicks on an edit-zone row or an edit-follow image, chosen by action: 0 reports an
 * enabled subscription option to the row listener or shows an info toast for a disabled one, and
 * any other value passes the feed model's data id to the follow holder's profile callback. Unlike
 * the check-box listener, this one never changes a button's state.
 */
package app.clicklisteners;

import android.os.Parcelable;
import android.view.View;
import android.widget.Toast;

import it.qualebex.qualebex.R;
import it.qualebex.qualebex.core.models.SubscriptionOption;
import it.qualebex.qualebex.dataHolder.EditZoneHolder;
import it.qualebex.qualebex.dataModels.FeedModel;
import it.qualebex.qualebex.ui.feed.holder.EditFollowHolder.EditFollowImageListener;

public final class EditZoneInfoClickListener implements View.OnClickListener {

    /**
     * Only 0 selects the zone branch; every other value uses the profile branch, so the payload
     * must then be a FeedModel.
     */
    public final int action;
    public final Object target;
    public final Parcelable payload;

    public EditZoneInfoClickListener(Object target, Parcelable payload, int action)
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
                EditZoneHolder holderEdit = (EditZoneHolder) target;
                SubscriptionOption option = (SubscriptionOption) payload;
                if (!option.isDisabled()) {
                    holderEdit.listener.onRowClick(option);
                } else {
                    // disabled zones only show an info message
                    Toast.makeText(holderEdit.itemView.getContext(), holderEdit.itemView.getContext().getString(R.string.edit_zone_dialog_info), Toast.LENGTH_SHORT).show();
                }
                break;

            default:
                EditFollowImageListener holder = (EditFollowImageListener) target;
                holder.editFollowHolder.clickListener.onProfileClick(((FeedModel) payload).getDataId());
                break;
        }
    }

}
