package androidx.appcompat.widget;

import android.view.View;

import it.qualebex.qualebex.ui.settings.ContactUsActivity;

/**
 * Shows the player area of the contact screen when it resumes with the player sheet active. kind
 * is the caller's branch id (4) and picks nothing else.
 */
public final class ContactUsPlayerAreaShowRunnable implements Runnable {

    public final ContactUsActivity activity;

    public ContactUsPlayerAreaShowRunnable(ContactUsActivity activity, int kind) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.playerViewContainer.setVisibility(View.VISIBLE);
    }
}
