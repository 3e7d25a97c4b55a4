package androidx.room;

import android.view.View;

import it.qualebex.qualebex.ui.settings.CitiesActivity;

/**
 * Hides the player area of the cities screen once the player stops. kind is the caller's branch
 * id (6) and picks nothing else.
 */
public final class CitiesPlayerAreaHideRunnable implements Runnable {

    public final CitiesActivity activity;

    public CitiesPlayerAreaHideRunnable(CitiesActivity activity, int kind) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.playerViewContainer.setVisibility(View.GONE);
    }
}
