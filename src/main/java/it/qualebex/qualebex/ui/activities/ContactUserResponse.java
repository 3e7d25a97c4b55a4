/*
 * Handles the result of sending a message to a user from ContactUserActivity. A failure is handed
 * to the activity's error dialog. A success fills the same dialog with a confirmation naming the
 * author, shows it with a green success icon and sets isSending.
 */
package it.qualebex.qualebex.ui.activities;

import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.core.content.ContextCompat;

import it.qualebex.qualebex.R;
import it.qualebex.network.CoreController;

public final class ContactUserResponse implements CoreController.ParsedResponse {

    public final ContactUserActivity activity;

    public ContactUserResponse(ContactUserActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onError(String error) {
        activity.showDialogError(error);
    }

    @Override
    public final void onSuccess(Object data) {
        // The text is the localized success string, a space, then the author title, e.g. "<success
        // text> <author title>".
        activity.dialogText.setText(String.format("%s %s", activity.getString(R.string.contact_user_success), activity.authorTitle));
        activity.dialogContainer.setVisibility(View.VISIBLE);
        Drawable background = ContextCompat.getDrawable(activity.getContext(), R.drawable.round_success_green);
        activity.dialogStatusIcon.setImageDrawable(background);
        // isSending becomes true only here, on success; the error path leaves it unchanged.
        activity.isSending = true;
    }
}
