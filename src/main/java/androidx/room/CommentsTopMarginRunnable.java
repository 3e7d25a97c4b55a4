package androidx.room;

import it.qualebex.qualebex.ui.content.comments.CommentsFragment;

/**
 * Second step of CommentsFragment.adjustTopMargin on old devices: once the layout has settled it
 * reads where the comments container now sits in the window and, on the first pass only (no
 * location yet), moves it up by that offset. kind is the caller's branch id (3).
 */
public final class CommentsTopMarginRunnable implements Runnable {

    public final CommentsFragment fragment;
    public final int[] location;

    public CommentsTopMarginRunnable(int kind, CommentsFragment fragment, int[] location) {
        this.fragment = fragment;
        this.location = location;
    }

    @Override
    public void run() {
        if (location != null) return;
        int[] current = new int[2];
        fragment.mainContainer.getLocationInWindow(current);
        if (current[1] != 0) {
            fragment.adjustTopMargin(current);
        }
    }
}
