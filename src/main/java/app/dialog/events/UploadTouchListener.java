/*
 * Makes a touch dismiss the upload dialog once the upload has finished.
 */
package app.dialog.events;

import android.view.MotionEvent;
import android.view.View;

import it.qualebex.qualebex.dialog.DialogUpload;

public final class UploadTouchListener implements View.OnTouchListener {

    public final DialogUpload dialog;

    public UploadTouchListener(DialogUpload dialog) {
        this.dialog = dialog;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (v != null)
            v.performClick();

        // once the upload is finished, a touch dismisses the dialog
        if (dialog.isFinished)
            dialog.dismissDialog();

        // Consumes touches while the upload is still running, and lets them through once it has
        // finished.
        return !dialog.isFinished;
    }
}
