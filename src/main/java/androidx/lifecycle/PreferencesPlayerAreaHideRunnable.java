package androidx.lifecycle;

import android.view.View;

import it.qualebex.qualebex.ui.settings.PreferenceActivity;

/**
 * Hides the player area of the preferences screen once the player stops. kind is the caller's
 * branch id (4) and picks nothing else.
 */
public final class PreferencesPlayerAreaHideRunnable implements Runnable {

    public final PreferenceActivity activity;

    public PreferencesPlayerAreaHideRunnable(PreferenceActivity activity, int kind) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.playerViewContainer.setVisibility(View.GONE);
    }
}
