package it.qualebex.qualebex.ui.adapters;

public final class ResetPagerRunnable implements Runnable {

    public final LoadMoreBlockAdapter adapter;
    public final int position;

    public ResetPagerRunnable(LoadMoreBlockAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public final void run() {
        // Re-attaching the same adapter makes the pager rebuild its pages. The saved position is
        // then restored without animation.
        this.adapter.pager.setAdapter(this.adapter);
        this.adapter.pager.setCurrentItem(position, false);
    }
}
