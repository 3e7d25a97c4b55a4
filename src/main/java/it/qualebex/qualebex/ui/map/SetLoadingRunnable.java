/*
 * Applies a loading-state change to a MapListAdapter when the RecyclerView runs it from its queue.
 */
package it.qualebex.qualebex.ui.map;

public final class SetLoadingRunnable implements Runnable {
    public final MapListAdapter adapter;
    public final boolean inLoading;

    public SetLoadingRunnable(MapListAdapter adapter, boolean inLoading) {
        this.adapter = adapter;
        this.inLoading = inLoading;
    }

    @Override
    public void run() {
        MapListAdapter adapter = this.adapter;
        // Notifies only on a real change: turning loading on refreshes everything, and turning it
        // off removes the loading row at position 0.
        if (adapter.loading != inLoading) {
            adapter.loading = inLoading;
            if (inLoading) {
                adapter.notifyDataSetChanged();
            } else {
                adapter.notifyItemRemoved(0);
            }
        }
    }
}
