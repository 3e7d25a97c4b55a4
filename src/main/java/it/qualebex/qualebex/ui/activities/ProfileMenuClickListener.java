package it.qualebex.qualebex.ui.activities;

import android.view.View;

/**
 * Top menu of another user's profile: opens or closes the follow/block action sheet.
 */
public final class ProfileMenuClickListener implements View.OnClickListener {
    public final PublicProfileActivity activity;

    public ProfileMenuClickListener(PublicProfileActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.getFeedSheetDialog().showHide();
    }
}
