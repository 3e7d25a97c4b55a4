/*
 * Hides the player sheet on any touch and reports the touch as consumed only while the stored view
 * is visible.
 */
package app.dialog.events;

import android.view.MotionEvent;
import android.view.View;

import it.qualebex.qualebex.dialog.BottomPlayerSheetDialog;

public final class PlayerTouchListener implements View.OnTouchListener {

    public final BottomPlayerSheetDialog dialog;
    public final View view;

    public PlayerTouchListener(BottomPlayerSheetDialog dialog, View view) {
        this.dialog = dialog;
        this.view = view;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // The touched view is the parameter, while the return value checks the view stored at
        // construction.
        if (view != null)
            view.performClick();

        dialog.hide();
        return this.view.getVisibility() == View.VISIBLE;
    }
}
