package it.qualebex.qualebex.ui.filtered;

import android.view.View;

/**
 * Shows the bottom player area of a filtered list screen (while playing, and on resume when the
 * player sheet is active).
 */
public final class ShowPlayerRunnable implements Runnable {

    public final FilteredActivity activity;

    public ShowPlayerRunnable(FilteredActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.playerContainer.setVisibility(View.VISIBLE);
    }
}
