/*
 * Click dispatcher with five branches chosen by kind. Kind 0 passes a map address to the holder's
 * item callback, 1 opens a feed comment's source-user profile, and 2 closes a dialog and fills the
 * discussion upload's POP_UP form row from selectedZone. Kind 3 toggles a like, and any other
 * value opens the profile of a notification's source user. Target and payload are cast per branch,
 * so a mismatched pair throws ClassCastException on click.
 */
package app.clicklisteners;

import android.app.AlertDialog;
import android.app.Dialog;
import android.location.Address;
import android.view.View;

import it.qualebex.qualebex.R;
import it.qualebex.qualebex.core.models.Notification;
import it.qualebex.qualebex.dataAdapters.NewDiscussionAdapter;
import it.qualebex.qualebex.dataHolder.BottomSheetMapHolder;
import it.qualebex.qualebex.dataModels.FeedModel;
import it.qualebex.qualebex.dataModels.NewContent;
import it.qualebex.qualebex.ui.activities.PublicProfileActivity;
import it.qualebex.qualebex.ui.feed.holder.FeedCommentHolder;
import it.qualebex.qualebex.ui.fragments.NewDiscussionUploadFragment;
import it.qualebex.qualebex.ui.likedislike.LikeRequestCallback;
import it.qualebex.qualebex.ui.likedislike.LikeViewCtrl;
import it.qualebex.qualebex.ui.likedislike.LikesViewCtrl;
import it.qualebex.qualebex.ui.notifications.NotificationsAdapter;

public final class MultiClickListener implements View.OnClickListener {
    public final int kind;
    public final Object target;
    public final Object payload;

    public MultiClickListener(int kind, Object target, Object payload) {
        this.kind = kind;
        this.target = target;
        this.payload = payload;
    }

    @Override
    public void onClick(View v) {
        switch (kind) {
            case 0:
                final BottomSheetMapHolder holder0 = (BottomSheetMapHolder) target;
                final Address address = (Address) payload;
                holder0.clickListener.onItemClick(address);
                break;
            case 1:
                final FeedCommentHolder holder1 = (FeedCommentHolder) target;
                final FeedModel feedModel = (FeedModel) payload;
                holder1.listener.onShowProfile(feedModel.getSourceUserId());
                break;
            case 2:
                final NewDiscussionUploadFragment fragment = (NewDiscussionUploadFragment) target;
                final Dialog dialog0 = (AlertDialog) payload;

                dialog0.dismiss();
                try {
                    // Any exception while locating the POP_UP row or casting its holder is
                    // swallowed, and the form stays unchanged.
                    final NewDiscussionAdapter.ContentLabelHolder viewHolder = (NewDiscussionAdapter.ContentLabelHolder) fragment.recyclerView.findContainingViewHolder(fragment.recyclerView.findViewWithTag(NewContent.ContentType.POP_UP));
                    if(viewHolder != null) {
                        // Zones 0 and 1 pick the two edit strings; other values leave the text as
                        // it was, but checkEnableConfirmBtn still runs.
                        switch (fragment.selectedZone.get()) {
                            case 0:
                                viewHolder.setFormEdit(fragment.getString(R.string.upload_edit_zone_1));
                                break;
                            case 1:
                                viewHolder.setFormEdit(fragment.getString(R.string.upload_edit_zone_2));
                                break;
                        }
                        fragment.checkEnableConfirmBtn();
                    }
                } catch (Exception ignored) {
                }
                break;
            case 3:
                final LikeViewCtrl ctrl = (LikeViewCtrl) target;
                final LikesViewCtrl likeViewCtrl = (LikesViewCtrl) payload;

                // With no status loaded the click does nothing.
                if (ctrl.status != null) {
                    // animateOnLike is taken from the status before the toggle: it is true when
                    // the status has no like yet.
                    ctrl.animateOnLike = !ctrl.status.haveLike();
                    // LikeRequestCallback is given the controller, so the request's outcome is
                    // reported back to it.
                    likeViewCtrl.toggle(ctrl.status, new LikeRequestCallback(ctrl));
                }
                break;
            default:
                final NotificationsAdapter.NotificationsHolder holder4 = (NotificationsAdapter.NotificationsHolder) target;
                final View view = (View) payload;

                // -1 is RecyclerView.NO_POSITION, so a click on an unbound holder is ignored.
                if (holder4.getBindingAdapterPosition() == -1) {
                    break;
                }
                PublicProfileActivity.startActivity(view.getContext(), ((Notification) holder4.adapter.items.get(holder4.getBindingAdapterPosition())).getSourceUserId());
                break;
        }
    }
}
