/*
 * Sends view clicks to nine handlers keyed by an integer action, and each handler casts the single
 * untyped target to its own type. Several branches pass the click on to another view's
 * callOnClick. Others open the gallery, unblock or follow from a public profile, open the user's
 * public profile, ask a map for a GPS position, or dismiss a tooltip. A target of the wrong type
 * throws ClassCastException when the click happens.
 */
package app.listeners;

import android.content.Context;
import android.view.View;

import it.qualebex.qualebex.dataAdapters.NewDiscussionAdapter;
import it.qualebex.qualebex.dataModels.FeedModel;
import it.qualebex.qualebex.ui.activities.GalleryActivity;
import it.qualebex.qualebex.ui.activities.PublicProfileActivity;
import it.qualebex.qualebex.ui.activities.PublicProfileBlockListener;
import it.qualebex.qualebex.ui.content.GalleryViewController;
import it.qualebex.qualebex.ui.content.scroll.FeedImageHolder;
import it.qualebex.qualebex.ui.feed.FeedFragment;
import it.qualebex.qualebex.ui.feed.controller.FeedDialogViewCtrl;
import it.qualebex.qualebex.ui.feed.holder.FeedProfileHolder;
import it.qualebex.qualebex.ui.fragments.SettingsFragment;
import it.qualebex.qualebex.ui.map.MapFragment;
import it.qualebex.qualebex.ui.tooltip.Tooltip;
import it.qualebex.qualebex.ui.views.QualeBexTextView;

public final class ViewClickListener implements View.OnClickListener {

    /**
     * Values 0 to 7 select specific branches, and any other value treats target as a Tooltip.
     */
    public final int action;

    public final Object target;

    public ViewClickListener(Object target, int action) {
        this.action = action;
        this.target = target;
    }

    @Override
    public final void onClick(View v) {
        // The action selects how target is cast and handled.
        switch (action) {

            case 0:
                NewDiscussionAdapter.ContentMapHolder mapHolder = (NewDiscussionAdapter.ContentMapHolder)target;
                // Replays the click on the map holder's form button.
                mapHolder.formButton.callOnClick();
                break;

            case 1:
                PublicProfileActivity publicProfileActivity = (PublicProfileActivity)target;
                final String blockUserRequest = PublicProfileActivity.BLOCK_USER_REQUEST;
                // The branch acts only when isSign returns true; otherwise the click has no
                // effect.
                if(publicProfileActivity.isSign()){
                    // A blocked author is unblocked instead of followed, with
                    // PublicProfileBlockListener passed as the callback, and the return skips the
                    // follow step.
                    if(publicProfileActivity.blockStatus.equals(FeedDialogViewCtrl.Block.BLOCKED)) {
                        publicProfileActivity.feedCtrl.removeIgnoreUserList(publicProfileActivity.authorId, new PublicProfileBlockListener(publicProfileActivity));
                        return;
                    }
                    // Follow runs only once the profile's feed model is set.
                    if(publicProfileActivity.feedModel != null){
                        publicProfileActivity.onFollow(publicProfileActivity.feedModel);
                    }
                }
                break;

            case 2:
                GalleryViewController.GalleryAdapter.GalleryImageHolder galleryImageHolder = (GalleryViewController.GalleryAdapter.GalleryImageHolder)target;
                final int holderViewType = GalleryViewController.GalleryAdapter.GalleryImageHolder.VIEW_TYPE;
                Context context = v.getContext();
                // The position is read at click time, so the gallery opens at the holder's current
                // index in the adapter's image list.
                int position = galleryImageHolder.getAbsoluteAdapterPosition();
                GalleryActivity.start(galleryImageHolder.adapter.images, position, context);
                break;

            case 3:
                FeedImageHolder.ImageItem imageItem = (FeedImageHolder.ImageItem)target;
                final int type = FeedImageHolder.IMAGE_TYPE;
                // Opens the gallery with this item's single url instead of an image list.
                GalleryActivity.start(imageItem.url,v.getContext());
                break;

            case 4:
                QualeBexTextView textView = (QualeBexTextView)target;
                final boolean needWizard = FeedFragment.needWizard;
                // Passes the click on to the text view's own click listener.
                textView.callOnClick();
                break;

            case 5:
                FeedProfileHolder profileHolder = (FeedProfileHolder)target;
                final int viewType = FeedProfileHolder.NONE;
                // Replays the click on the profile holder's item view.
                profileHolder.itemView.callOnClick();
                break;

            case 6:
                SettingsFragment settingsFragment = (SettingsFragment)target;
                final int signOutActionResult = SettingsFragment.SIGN_OUT_ACTION_RESULT;
                // Opens the signed-in user's public profile through the settings fragment.
                settingsFragment.openPublicProfile();
                break;

            case 7:
                // The position listener is optional, and when none is set the click is ignored.
                MapFragment.OnNewPositionListener newPositionListener = ((MapFragment)target).positionListener;
                if (newPositionListener != null) {
                    newPositionListener.onGpsPosition();
                }
                break;

            default:
                Tooltip tooltip = (Tooltip)target;
                final Tooltip instance = Tooltip.currentInstance;
                // Dismisses the tooltip this listener was built with, which is not necessarily the
                // one held in Tooltip.currentInstance.
                tooltip.dismiss();
        }

    }

}
