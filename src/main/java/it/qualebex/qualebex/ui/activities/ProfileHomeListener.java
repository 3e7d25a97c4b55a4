/*
 * Dialog listener that, on confirm, opens MainActivity and then finishes the ProfileActivity,
 * while dismissing does nothing.
 */
package it.qualebex.qualebex.ui.activities;

import android.content.Context;
import android.content.Intent;

import it.qualebex.qualebex.dialog.DialogActivity;

public final class ProfileHomeListener implements DialogActivity.DialogEventListener {

    public final ProfileActivity activity;

    public ProfileHomeListener(ProfileActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onConfirm() {
        Context context = activity.getContext();
        Intent homeIntent = new Intent(context, MainActivity.class);
        activity.startActivity(homeIntent);
        // Finishing after starting MainActivity takes the profile screen off the back stack, so
        // Back does not lead to it.
        activity.finish();
    }

    @Override
    public void onDismiss() { }
}
