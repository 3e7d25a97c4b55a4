/*
 * Serves three fixed pages from fragments held for the adapter's whole life, rather than building
 * new ones per position. The latest-news page is created here, and the remaining methods only pass
 * calls through to it: reload, refresh interval, scroll to top and a top check. This gives the
 * pager fragment one handle for all of these.
 */
package it.qualebex.qualebex.ui.adapters;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import it.qualebex.qualebex.ui.fragments.BlockHomeLatestFragment;
import it.qualebex.qualebex.ui.fragments.BlockHomePagerFragment;
import it.qualebex.qualebex.ui.fragments.BlockPagerFragment;

/**
 * The three pages of the home tab: local home, national home and the latest news list. The
 * latest page is owned here, so the pager fragment reaches it through this adapter.
 */
public class BlockHomePagerAdapter extends FragmentStateAdapter {
    public final BlockPagerFragment homeFragment;
    public final BlockPagerFragment todayFragment;
    /**
     * Created together with the adapter, so each adapter owns one latest page.
     */
    public final BlockHomeLatestFragment latestFragment = BlockHomeLatestFragment.getInstance();

    public BlockHomePagerAdapter(@NonNull FragmentActivity activity, BlockPagerFragment homeFragment, BlockPagerFragment todayFragment) {
        super(activity);
        this.homeFragment = homeFragment;
        this.todayFragment = todayFragment;
    }

    @NonNull
    @Override
    public Fragment createFragment(int position) {
        // Any position other than HOME_NEWS or TODAY_NEWS gets the latest page, so with three
        // pages those two constants must name the other two positions.
        switch (position) {
            case BlockHomePagerFragment.HOME_NEWS:
                return homeFragment;
            case BlockHomePagerFragment.TODAY_NEWS:
                return todayFragment;
            default:
                return latestFragment;
        }
    }

    @Override
    public int getItemCount() {
        // Positions run from 0 to 2.
        return 3;
    }

    /**
     * Reloads the latest list from today.
     */
    public void updateLatestData() {
        latestFragment.fetchLatestData(false);
    }

    public int getUpdateDataInterval() {
        return latestFragment.getUpdateDataInterval();
    }

    public void resetDataInterval() {
        latestFragment.resetDataInterval();
    }

    /**
     * The latest page's answer is returned unchanged.
     */
    public boolean goToFirstItem() {
        return latestFragment.goToFirstItem();
    }

    public boolean isFirstItem() {
        return latestFragment.isFirstItem();
    }
}
