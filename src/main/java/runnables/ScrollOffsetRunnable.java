package runnables;

import android.view.MotionEvent;

import app.dialog.events.ImageClickListener;
import it.qualebex.qualebex.dialog.BottomCommentSheetDialog;

/**
 * Runs just after the comment sheet's container was moved by values: a container still collapsed
 * to height 0 is opened to its measured height in 200 ms, as the article comments do. Does nothing
 * without values. kind is the caller's branch id (1) and picks nothing else.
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
        if (values == null || dialog.commentsContainer.getHeight() != 0) return;
        ImageClickListener.expandView(dialog.commentsContainer, dialog.commentsContainer.getMeasuredHeight(), 0, 200, MotionEvent.ACTION_DOWN, null);
    }
}
