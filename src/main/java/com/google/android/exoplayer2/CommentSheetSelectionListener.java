package com.google.android.exoplayer2;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

import it.qualebex.qualebex.core.models.comment.Comment;
import it.qualebex.qualebex.dataAdapters.BottomSheetCommentAdapter;
import it.qualebex.qualebex.dialog.BottomCommentSheetDialog;

/**
 * Comment selection on the comment sheet: opens the sheet fully and brings the selected comment
 * to the top of the list, so it is in sight.
 */
public final class CommentSheetSelectionListener implements BottomSheetCommentAdapter.CommentSelectionListener {

    public final BottomCommentSheetDialog.SheetController controller;

    public CommentSheetSelectionListener(BottomCommentSheetDialog.SheetController controller) {
        this.controller = controller;
    }

    @Override
    public void onCommentSelected(Comment comment, int position) {
        BottomCommentSheetDialog dialog = controller.dialog;
        if (dialog.sheetBehavior.getState() != BottomSheetBehavior.STATE_EXPANDED) {
            dialog.sheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        }
        dialog.layoutManager.scrollToPositionWithOffset(position, 0);
    }
}
