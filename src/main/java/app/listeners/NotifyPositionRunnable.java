/*
 * Marks one comment row as selected and redraws it, packaged as a Runnable so the caller decides
 * when it runs.
 */
package app.listeners;

import it.qualebex.qualebex.dataAdapters.BottomSheetCommentAdapter;

public final class NotifyPositionRunnable implements Runnable{
    public final BottomSheetCommentAdapter adapter;
    public final int position;
    public NotifyPositionRunnable(BottomSheetCommentAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public final void run() {
        int changedPosition;
        BottomSheetCommentAdapter bottomSheetCommentAdapter = this.adapter;
        // selectedPosition is set before notifyItemChanged so that rebinding this row sees the new
        // selection.
        bottomSheetCommentAdapter.selectedPosition = changedPosition = this.position;
        bottomSheetCommentAdapter.notifyItemChanged(changedPosition);
    }
}
