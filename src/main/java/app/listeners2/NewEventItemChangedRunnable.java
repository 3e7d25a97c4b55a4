/*
 * Redraws one row of the new-event adapter when run. The row position is fixed at construction, so
 * it must still be valid when the task runs.
 */
package app.listeners2;

import it.qualebex.qualebex.ui.fragments.NewEventUploadFragment;

public final class NewEventItemChangedRunnable implements Runnable {
    public final NewEventUploadFragment fragment;
    public final int position;

    public NewEventItemChangedRunnable(NewEventUploadFragment fragment, int position) {
        this.fragment = fragment;
        this.position = position;
    }

    @Override
    public void run() {
        fragment.getNewEventAdapter().notifyItemChanged(position);
    }
}
