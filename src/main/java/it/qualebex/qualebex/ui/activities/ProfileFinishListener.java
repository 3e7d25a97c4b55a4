/*
 * Dialog listener that closes the ProfileActivity when the dialog is confirmed and does nothing on
 * dismiss.
 */
package it.qualebex.qualebex.ui.activities;

import it.qualebex.qualebex.dialog.DialogActivity;

public final class ProfileFinishListener implements DialogActivity.DialogEventListener {

    public final ProfileActivity activity;

    public ProfileFinishListener(ProfileActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onConfirm() {
        this.activity.finish();
    }

    @Override
    public void onDismiss() { }
}
