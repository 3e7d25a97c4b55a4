/*
 * Forwards the comment sheet's motion to the dialog held by its controller. Slide offsets drive
 * the comment adapter's scroll unless the keyboard is shown. Reaching the collapsed state hides
 * the keyboard and clears focus through focusComments(null, false).
 */
package it.qualebex.qualebex.dialog;

import android.view.View;

import androidx.annotation.NonNull;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

public final class BottomCommentSheetCallback extends BottomSheetBehavior.BottomSheetCallback {
    public final BottomCommentSheetDialog.SheetController controller;

    public BottomCommentSheetCallback(BottomCommentSheetDialog.SheetController controller) {
        this.controller = controller;
    }

    @Override
    public void onSlide(@NonNull View bottomSheet, float slideOffset) {
        BottomCommentSheetDialog dialog = this.controller.dialog;
        // While the keyboard is up, slide offsets leave the adapter's scroll untouched.
        if (!dialog.keyboardShown) {
            dialog.commentAdapter.computeScroll(slideOffset);
        }
    }

    @Override
    public void onStateChanged(@NonNull View bottomSheet, int newState) {
        if (newState == BottomSheetBehavior.STATE_COLLAPSED) {
            BottomCommentSheetDialog.SheetController sheetController = this.controller;
            sheetController.dialog.showKeyboard(false);
            sheetController.dialog.commentAdapter.focusComments(null, false);
        }
    }
}
