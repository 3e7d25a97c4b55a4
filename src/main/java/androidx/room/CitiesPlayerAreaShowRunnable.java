package androidx.room;

import android.view.View;

import it.qualebex.qualebex.ui.settings.CitiesActivity;

/**
 * Shows the player area of the cities screen when it resumes with the player sheet active. kind
 * is the caller's branch id (4) and picks nothing else.
 */
public final class CitiesPlayerAreaShowRunnable implements Runnable {

    public final CitiesActivity activity;

    public CitiesPlayerAreaShowRunnable(CitiesActivity activity, int kind) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.playerViewContainer.setVisibility(View.VISIBLE);
    }
}
