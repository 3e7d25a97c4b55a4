package runnables;

import android.view.View;

import it.qualebex.qualebex.ui.settings.PreferenceActivity;

/**
 * Shows the bottom player area again when the player sheet resumes with something to play. kind
 * is the caller's branch id (5) and picks nothing else.
 */
public final class ResumeRunnable implements Runnable {

    public final PreferenceActivity activity;

    public ResumeRunnable(PreferenceActivity activity, int kind) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.playerViewContainer.setVisibility(View.VISIBLE);
    }
}
