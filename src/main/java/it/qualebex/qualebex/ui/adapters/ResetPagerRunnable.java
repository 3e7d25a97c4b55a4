package it.qualebex.qualebex.ui.adapters;

public final class ResetPagerRunnable implements Runnable {

    public final LoadMoreBlockAdapter adapter;

    public ResetPagerRunnable(LoadMoreBlockAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public final void run() {
        // The data change has put the new block's page where the skeleton was (its own item id), so
        // the page the pager rests on is selected again, as a swipe selects it: its fragment shows.
        // Its page may take a view that the page transformer left as the next page (unseen), so the
        // transformer is applied again.
        this.adapter.pager.requestTransform();
        this.adapter.pageCallback.onPageSelected(this.adapter.pager.getCurrentItem());
    }
}
