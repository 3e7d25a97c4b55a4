package runnables;

import it.qualebex.qualebex.dialog.BottomCommentSheetDialog;

/**
 * Runs after the comment sheet's container was moved up by values[1]: scrolls the comment list by
 * the same amount so the same comments stay in view. Does nothing without values. kind is the
 * caller's branch id (1) and picks nothing else.
 */
public final class ScrollOffsetRunnable implements Runnable {

    public final BottomCommentSheetDialog dialog;
    public final int[] values;

    public ScrollOffsetRunnable(int kind, BottomCommentSheetDialog dialog, int[] values) {
        this.dialog = dialog;
        this.values = values;
    }

    @Override
    public void run() {
        if (values != null) dialog.commentsRecycler.scrollBy(0, values[1]);
    }
}
