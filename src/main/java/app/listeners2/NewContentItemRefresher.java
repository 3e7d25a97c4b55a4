/*
 * Runnable that asks the fragment's new-content adapter to rebind one item, at the position
 * captured at construction, each time it runs.
 */
package app.listeners2;

import it.qualebex.qualebex.ui.fragments.NewContentUploadFragment;

public final class NewContentItemRefresher implements Runnable {
    public final int position;
    public final NewContentUploadFragment fragment;

    public NewContentItemRefresher(NewContentUploadFragment newContentUploadFragment, int i) {
        this.fragment = newContentUploadFragment;
        this.position = i;
    }

    @Override
    public void run() {
        this.fragment.getNewContentAdapter().notifyItemChanged(this.position);
    }
}
