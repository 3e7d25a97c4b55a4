/*
 * Runs one of four visibility changes on a stored target, picked by an integer code fixed at
 * construction. The target is cast to the type that code expects, so a mismatched pair throws
 * ClassCastException.
 */
package app.ui.actions;

import android.view.KeyEvent;
import android.view.View;

import androidx.core.widget.ContentLoadingProgressBar;

import it.qualebex.qualebex.ui.activities.CookiesPrivacyActivity;
import it.qualebex.qualebex.ui.activities.NewContentActivity;
import it.qualebex.qualebex.ui.filtered.FilteredActivity;

public final class VisibilityRunnable implements Runnable {
    public final int actionType;
    public final KeyEvent.Callback target;

    public VisibilityRunnable(KeyEvent.Callback target, int actionType) {
        this.actionType = actionType;
        this.target = target;
    }

    @Override
    public final void run() {

        switch (this.actionType) {

            case 0:
                ContentLoadingProgressBar cpb = (ContentLoadingProgressBar) this.target;
                // setVisibility right after hide makes the bar GONE at once, whatever delay hide
                // itself applies.
                cpb.hide();
                cpb.setVisibility(View.GONE);
                break;

            case 1:
                CookiesPrivacyActivity cookiesPrivacyActivity = (CookiesPrivacyActivity) this.target;
                cookiesPrivacyActivity.playerViewContainer.setVisibility(View.VISIBLE);
                break;

            case 2:
                NewContentActivity newContentActivity = (NewContentActivity) this.target;
                newContentActivity.statusView.setVisibility(View.VISIBLE);
                break;

            default:
                // Reached for every code other than 0 to 2; unlike the matching branches in the
                // other runnables, it hides the container.
                FilteredActivity filteredActivity = (FilteredActivity) this.target;
                filteredActivity.playerContainer.setVisibility(View.GONE);
                break;
        }
    }
}
