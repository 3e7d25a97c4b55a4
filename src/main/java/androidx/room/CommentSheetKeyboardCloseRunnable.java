package androidx.room;

import it.qualebex.qualebex.dialog.BottomCommentSheetDialog;

/**
 * Closes the keyboard of the comment sheet after a comment has been posted. kind is the caller's
 * branch id (3) and picks nothing else.
 */
public final class CommentSheetKeyboardCloseRunnable implements Runnable {

    public final BottomCommentSheetDialog dialog;

    public CommentSheetKeyboardCloseRunnable(BottomCommentSheetDialog dialog, int kind) {
        this.dialog = dialog;
    }

    @Override
    public void run() {
        dialog.showKeyboard(false);
    }
}
