/*
 * Keeps the map bottom sheet in step with the soft keyboard by expanding it when the keyboard
 * opens and collapsing it when the keyboard closes.
 */
package app.dialog.events;

import android.view.View;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

import it.qualebex.qualebex.dialog.BottomMapSheetDialog;
import it.qualebex.qualebex.utils.KeyboardUtil;

public final class BottomMapKeyboardListener implements KeyboardUtil.OnKeyboardActionListener {

    public final BottomMapSheetDialog dialog;

    public BottomMapKeyboardListener(BottomMapSheetDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onKeyboard(boolean show, int keyboardHeight) {
        // Each check reads the current state, and the two conditions need opposite values of show,
        // so at most one state change happens per call.
        BottomSheetBehavior<View> behavior = dialog.sheetBehavior;

        // keyboard opened while the sheet is collapsed -> expand it
        if (show && behavior.getState() == BottomSheetBehavior.STATE_COLLAPSED)
            behavior.setState(BottomSheetBehavior.STATE_EXPANDED);

        // keyboard closed while expanded and no search active -> collapse it
        if (!dialog.searchActive && !show && behavior.getState() == BottomSheetBehavior.STATE_EXPANDED)
            behavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
    }
}
