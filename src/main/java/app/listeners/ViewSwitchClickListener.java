/*
 * Click handler shared by forms, holders, fragments and the map picker, with type selecting the
 * cast of target and the action. The cases send a discussion, forward clicks to other views, fetch
 * a guest token, open account deletion and toggle the comment sheet. Any other type value returns
 * a picked location from the map activity.
 */
package app.listeners;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import app.listeners2.SettingsUpdateListener;
import it.qualebex.qualebex.dataAdapters.NewDiscussionAdapter;
import it.qualebex.qualebex.dataAdapters.NewProductAdapter;
import it.qualebex.qualebex.ui.activities.DeleteAccountActivity;
import it.qualebex.qualebex.ui.content.head.HeadItem;
import it.qualebex.qualebex.ui.feed.holder.FeedProfileCommentHolder;
import it.qualebex.qualebex.ui.fragments.SettingsFragment;
import it.qualebex.qualebex.ui.fragments.UserProfileFragment;
import it.qualebex.qualebex.ui.fragments.blocks.VerticalVideoFragment;
import it.qualebex.qualebex.ui.map.MapActivity;

public final class ViewSwitchClickListener implements View.OnClickListener {

    public final int type;
    public final Object target;

    public ViewSwitchClickListener(Object target, int type) {
        this.type = type;
        this.target = target;
    }

    @Override
    public void onClick(View view) {

        //Check for view types
        switch (type) {

            //NewDiscussionAdapter
            case 0: NewDiscussionAdapter.NewDiscussionFormListener listener = (NewDiscussionAdapter.NewDiscussionFormListener) target;
                    // The form listener does the actual sending; this case only triggers it.
                    listener.sendData();
                    break;

            //NewProductAdapter
            case 1: NewProductAdapter.ContentFormHolder formHolder = (NewProductAdapter.ContentFormHolder) target;
                    // callOnClick runs the form button's own click listener directly, so a click
                    // here acts like a tap on that button.
                    formHolder.formButton.callOnClick();
                    break;

            //HeadItem
            case 2: HeadItem headItem = (HeadItem) target;
                    //Only if I have a listener
                    if(headItem.listener != null)
                        headItem.listener.onClick(headItem, headItem.vertical);
                    break;

            //ProfileCommentHolder
            case 3: FeedProfileCommentHolder profileCommentHolder = (FeedProfileCommentHolder) target;
                    // Like case 1, the click is relayed to the play button container's own
                    // listener.
                    profileCommentHolder.playButtonContainer.callOnClick();
                    break;

            //SettingsFragment
            case 4: SettingsFragment settingsFragment = (SettingsFragment) target;
                    //Show progress and fetch the guest token
                    settingsFragment.progressContainer.setVisibility(View.VISIBLE);
                    // The progress view is shown before the request starts, and the
                    // SettingsUpdateListener built around the fragment receives the outcome of
                    // fetchGuestToken.
                    settingsFragment.guestSessionCtrl.fetchGuestToken(new SettingsUpdateListener(settingsFragment));
                    break;

            //UserProfileFragment
            case 5: UserProfileFragment userProfileFragment = (UserProfileFragment) target;
                    //Call delete account activity
                    userProfileFragment.startActivity(new Intent(userProfileFragment.getContext(), DeleteAccountActivity.class));
                    break;

            //VerticalVideoFragment
            case 6: VerticalVideoFragment verticalFragment = (VerticalVideoFragment) target;
                    // commentSheetDialog is used without a null check here, so the sheet must
                    // already exist when this type is clicked.
                    verticalFragment.commentSheetDialog.showHide();
                    break;

            //MapActivity
            default: MapActivity mapActivity = (MapActivity) target;
                    //Check if a position has been picked
                    if (mapActivity.selectedPosition != null) {
                        //If the address text is valid
                        if (mapActivity.addressView != null && mapActivity.addressView.getText() != null && !mapActivity.addressView.getText().toString().isEmpty()) {
                            // Reached only with a selected position and non-empty address text;
                            // otherwise the click does nothing and the picker stays open.
                            Intent intent = new Intent();
                            // The result carries the address string plus the latitude and
                            // longitude as doubles, so the calling screen must read these three
                            // keys.
                            intent.putExtra("activity.loc.picker.address", mapActivity.addressView.getText().toString());
                            intent.putExtra("activity.loc.picker.latitude", mapActivity.selectedPosition.latitude);
                            intent.putExtra("activity.loc.picker.longitude", mapActivity.selectedPosition.longitude);
                            //Return the picked location
                            mapActivity.setResult(Activity.RESULT_OK, intent);
                            //Destroy activity
                            mapActivity.finish();
                        }
                    }

        } //end SWITCH

    }

}
