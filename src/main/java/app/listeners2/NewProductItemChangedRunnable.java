/*
 * Redraws one row of the new-product adapter when run. The row position is fixed at construction,
 * so it must still be valid when the task runs.
 */
package app.listeners2;

import it.qualebex.qualebex.ui.fragments.NewProductUploadFragment;

public final class NewProductItemChangedRunnable implements Runnable {
    public final NewProductUploadFragment fragment;
    public final int position;

    public NewProductItemChangedRunnable(NewProductUploadFragment fragment, int position) {
        this.fragment = fragment;
        this.position = position;
    }

    @Override
    public void run() {
        fragment.getNewProductAdapter().notifyItemChanged(position);
    }
}
