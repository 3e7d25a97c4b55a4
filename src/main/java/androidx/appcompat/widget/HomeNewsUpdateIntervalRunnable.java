package androidx.appcompat.widget;

import it.qualebex.qualebex.ui.fragments.BlockHomePagerFragment;

/**
 * While the home pager is paused, counts one update interval now and another every
 * NEWS_UPDATE_INTERVAL, so onResume can tell whether the latest news must be reloaded. kind is the
 * caller's branch id (4).
 */
public final class HomeNewsUpdateIntervalRunnable implements Runnable {

    public final BlockHomePagerFragment fragment;

    public HomeNewsUpdateIntervalRunnable(BlockHomePagerFragment fragment, int kind) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.pagerAdapter.latestFragment.updateDataInterval();
        fragment.handler.postDelayed(this, BlockHomePagerFragment.NEWS_UPDATE_INTERVAL);
    }
}
