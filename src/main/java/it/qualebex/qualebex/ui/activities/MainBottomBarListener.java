/*
 * Routes bottom bar taps on the main screen to fragment switches. Each switch saves the current
 * fragment as previous before it sets the new one and calls showCurrentFragment, so that order
 * must be kept. Repeat taps act on the fragment already shown: feed scrolls to the top, and news
 * either reloads home or returns its pager to the first item.
 */
package it.qualebex.qualebex.ui.activities;

import it.qualebex.qualebex.MainAppLauncher;
import it.qualebex.qualebex.ui.feed.FeedFragment;
import it.qualebex.qualebex.ui.fragments.BlockHomePagerFragment;
import it.qualebex.qualebex.ui.utils.BottomBarHandler;

public final class MainBottomBarListener implements BottomBarHandler.OnBottomBarSelectListener {
    private final MainActivity activity;

    public MainBottomBarListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFeedClick() {
        // Only the feed tap sets the bar's selected index itself; the other handlers leave the bar
        // as it is.
        activity.bottomBarHandler.setSelectedIndex(1, false);
        activity.previousFragment = activity.currentFragment;
        activity.currentFragment = MainActivity.CurrentFragment.FEED_FRAGMENT;
        activity.showCurrentFragment();
    }

    @Override
    public void onFeedReClick() {
        // The fragment is looked up by the key of the current fragment; if it is not a
        // FeedFragment, the tap is logged to analytics and the feed fragment is shown instead.
        if (activity.fragments.get(MainActivity.CurrentFragment.getKey(activity.currentFragment)) instanceof FeedFragment) {
            ((FeedFragment)activity.fragments.get(MainActivity.CurrentFragment.getKey(activity.currentFragment))).scrollToTop();
        } else {
            MainAppLauncher app = (MainAppLauncher) activity.getApplicationContext();
            app.getAnalytics().trackEvent(4, 14, "");

            activity.previousFragment = activity.currentFragment;
            activity.currentFragment = MainActivity.CurrentFragment.FEED_FRAGMENT;
            activity.showCurrentFragment();
        }
    }

    @Override
    public void onNotificationsClick() {
        activity.previousFragment = activity.currentFragment;
        activity.currentFragment = MainActivity.CurrentFragment.NOTIFICATIONS_FRAGMENT;
        activity.showCurrentFragment();
    }

    @Override
    public void onChannelClick() {
        // The channel tab calls openChannel with no argument instead of switching fragments.
        activity.openChannel(null);
    }

    @Override
    public void onProfileClick() {
        activity.previousFragment = activity.currentFragment;
        // The profile tab shows the settings fragment.
        activity.currentFragment = MainActivity.CurrentFragment.SETTINGS_FRAGMENT;
        activity.showCurrentFragment();
    }

    @Override
    public void onNewsClick() {
        activity.previousFragment = activity.currentFragment;
        activity.currentFragment = MainActivity.CurrentFragment.BLOCK_PAGER_FRAGMENT;
        activity.showCurrentFragment();
    }

    @Override
    public void onNewsReClick() {
        if (activity.fragments.get(MainActivity.CurrentFragment.getKey(activity.currentFragment)) instanceof BlockHomePagerFragment) {
            BlockHomePagerFragment blockHomePagerFragment = (BlockHomePagerFragment) activity.fragments.get(MainActivity.CurrentFragment.getKey(activity.currentFragment));
            // On the first pager item a repeat tap reloads home; elsewhere it jumps back to the
            // first item. Nothing happens if the shown fragment is not the pager.
            if (blockHomePagerFragment.isFirstItem()) {
                blockHomePagerFragment.getHome();
            } else {
                blockHomePagerFragment.goToFirstItem();
            }
        }
    }
}
