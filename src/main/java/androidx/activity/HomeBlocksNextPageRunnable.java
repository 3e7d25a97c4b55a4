package androidx.activity;

import it.qualebex.qualebex.ui.fragments.BlockPagerFragment;

/**
 * Loads the next page of a home feed (BlockPagerFragment.page) from the scroll endpoint, unless a
 * request is already running. kind is the caller's branch id (9) and picks nothing else.
 */
public final class HomeBlocksNextPageRunnable implements Runnable {

    public final BlockPagerFragment fragment;

    public HomeBlocksNextPageRunnable(BlockPagerFragment fragment, int kind) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        if (fragment.loading) return;
        fragment.loading = true;
        fragment.blockCtrl.getHomeBlocks(fragment.baseUrl, fragment.page, fragment.responseListener);
    }
}
