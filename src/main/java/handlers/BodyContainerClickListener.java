package handlers;

import android.view.View;

import it.qualebex.qualebex.dialog.BottomContentSheetDialog;

/**
 * A tap on the content sheet's body closes the sheet. kind is the caller's branch id (2) and picks
 * nothing else.
 */
public final class BodyContainerClickListener implements View.OnClickListener {

    public final BottomContentSheetDialog dialog;

    public BodyContainerClickListener(BottomContentSheetDialog dialog, int kind) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.hide();
    }
}
