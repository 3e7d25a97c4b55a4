/*
 * Blocks touches on DeleteAccountActivity's views while its deletion request is in progress.
 */
package it.qualebex.qualebex.ui.activities;

import android.view.MotionEvent;
import android.view.View;

// OnTouchListener that consumes all events while the progress container is visible.
public final class DeleteAccountTouchListener implements View.OnTouchListener {

    public final DeleteAccountActivity activity;

    public DeleteAccountTouchListener(DeleteAccountActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        // performClick is called on every touch, whether or not the event ends up consumed.
        if (view != null) view.performClick();
        // Returning true consumes the event, so the view's own touch handling is skipped while
        // progress shows; otherwise handling proceeds normally.
        return activity.progressContainer.getVisibility() == View.VISIBLE;
    }
}
