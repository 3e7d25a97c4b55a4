package it.qualebex.qualebex.ui.activities;

import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;


import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import it.qualebex.qualebex.DeviceStandIn;
import it.qualebex.qualebex.R;
import it.qualebex.qualebex.StandIn;
import it.qualebex.qualebex.core.models.Channel;
import it.qualebex.qualebex.ui.adapters.BlockHomeLatestAdapter;
import it.qualebex.qualebex.ui.fragments.BlockHomeLatestFragment;
import it.qualebex.qualebex.ui.fragments.BlockHomePagerFragment;
import it.qualebex.qualebex.ui.fragments.BlockPagerFragment;
import it.qualebex.qualebex.ui.fragments.blocks.BlockFragment;
import it.qualebex.qualebex.ui.profile.LikesFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The home page of news blocks, local and national, and the latest news, against the stand-in news server. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Before
    public void setUp() throws Exception {
        StandIn.setUp();
        DeviceStandIn.setUp();
    }

    @Test
    public void showsTheLocalHomeBlocks() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        BlockHomePagerFragment home = (BlockHomePagerFragment) main.fragments.get(MainActivity.CurrentFragment.getKey(MainActivity.CurrentFragment.BLOCK_PAGER_FRAGMENT));
        StandIn.await(() -> home.pagerListeners[0] != null && ((BlockPagerFragment) home.pagerListeners[0]).adapter != null
                && ((BlockPagerFragment) home.pagerListeners[0]).adapter.getNewsCount() > 0);
        BlockPagerFragment local = (BlockPagerFragment) home.pagerListeners[0];
        assertTrue(local.adapter.getItemCount() > 1);
    }

    /** The blocks that come while the home is covered (stopped) show once it is back, instead of its loading page. */
    @Test
    public void showsTheBlocksThatCameWhileTheHomeWasCovered() throws Exception {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        main.pause().stop();
        BlockHomePagerFragment home = main.get().getHomePager();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        StandIn.await(() -> newsCount(home, 0) > 0);
        main.restart().resume();
        BlockPagerFragment local = (BlockPagerFragment) home.pagerListeners[0];
        StandIn.await(() -> local.adapter.fragments.get(0) != null && local.adapter.fragments.get(0).getView() != null);
        StandIn.reach(local.adapter.fragments.get(0).requireView().findViewById(R.id.item_single_title));
    }

    static BlockHomePagerFragment home() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        return (BlockHomePagerFragment) main.fragments.get(MainActivity.CurrentFragment.getKey(MainActivity.CurrentFragment.BLOCK_PAGER_FRAGMENT));
    }

    /** The home's local tab, once its first blocks have come. */
    static BlockPagerFragment localHome() throws InterruptedException {
        BlockHomePagerFragment home = home();
        StandIn.await(() -> newsCount(home, 0) > 0);
        return (BlockPagerFragment) home.pagerListeners[0];
    }

    static int newsCount(BlockHomePagerFragment home, int tab) {
        BlockPagerFragment page = (BlockPagerFragment) home.pagerListeners[tab];
        return page != null && page.adapter != null ? page.adapter.getNewsCount() : 0;
    }

    /** The tab's page asks for its blocks a moment after it shows (BlockPagerFragment.getHome). */
    static void select(BlockHomePagerFragment home, int tab) {
        home.viewPager.setCurrentItem(tab, false);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
    }

    @Test
    public void showsTheNationalHomeBlocksOnItsTab() throws Exception {
        BlockHomePagerFragment home = home();
        select(home, BlockHomePagerFragment.TODAY_NEWS);
        StandIn.await(() -> newsCount(home, 1) > 0);
        assertEquals("Today", ((BlockPagerFragment) home.pagerListeners[1]).adapter.getBlocks().get(0).title);
    }

    /** Reaching the end of the blocks loads the next page (home_page/v3.0/scroll/). */
    @Test
    public void loadsTheNextHomePageAtTheEnd() throws Exception {
        BlockPagerFragment local = localHome();
        int firstPage = local.adapter.getNewsCount();
        toTheEnd(local);
        assertTrue(local.adapter.getNewsCount() > firstPage);
    }

    /** The home pulled down to refresh, after a swipe on and back, shows its first block again, not an empty page. */
    @Test
    public void showsTheFirstBlockAgainAfterARefresh() throws Exception {
        BlockPagerFragment local = localHome();
        local.viewPager.setCurrentItem(1, true);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        local.viewPager.setCurrentItem(0, true);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        local.getHome();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        StandIn.await(() -> local.adapter.getNewsCount() > 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        View first = ((RecyclerView) local.viewPager.getChildAt(0)).getLayoutManager().findViewByPosition(0);
        assertEquals(View.VISIBLE, first.getVisibility());
        assertEquals(1f, first.getAlpha(), 0f);
    }

    /** Goes to the last page of the blocks and waits until the next page of blocks has come. */
    static void toTheEnd(BlockPagerFragment local) throws InterruptedException {
        int firstPage = local.adapter.getNewsCount();
        local.viewPager.setCurrentItem(local.adapter.getItemCount() - 1, false);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        StandIn.await(() -> local.adapter.getNewsCount() > firstPage);
    }

    /** The position of the first ad among the home's blocks. */
    static int adPosition(BlockPagerFragment page) {
        for (int i = 0; i < page.adapter.getBlocks().size(); i++)
            if (page.adapter.getBlocks().get(i).isAdvert())
                return i;
        throw new AssertionError("no ad among the blocks");
    }

    /** The first page's ad loads its impression (a hidden WebView) when it is shown after the next page has come. */
    @Test
    public void loadsTheImpressionOfTheFirstPagesAdAfterTheNextPage() throws Exception {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putBoolean("iubenda_cmp_consent", true).commit();
        BlockPagerFragment local = localHome();
        toTheEnd(local);
        local.viewPager.setCurrentItem(adPosition(local), false);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, local.impressionsCtrl.container.getChildCount());
    }

    /** A finger swipes the pager on by one page: pressed low on it, moved up and lifted while moving. */
    static void swipeOn(ViewPager2 pager) {
        StandIn.reach(pager);
        int[] at = new int[2];
        pager.getLocationInWindow(at);
        float x = at[0] + pager.getWidth() / 2f, from = at[1] + pager.getHeight() * 0.9f, to = at[1] + pager.getHeight() * 0.1f;
        long down = SystemClock.uptimeMillis();
        for (int i = 0; i <= 11; i++) {
            MotionEvent event = MotionEvent.obtain(down, SystemClock.uptimeMillis(), i == 0 ? MotionEvent.ACTION_DOWN : i == 11 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE,
                    x, from + (to - from) * Math.min(i, 10) / 10, 0);
            event.setSource(InputDevice.SOURCE_TOUCHSCREEN);
            pager.getRootView().dispatchTouchEvent(event);
            event.recycle();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** A swipe onto the ad's page loads its impression once, though the bar that hides over the ad makes the pager settle twice. */
    @Test
    public void aSwipeOntoTheAdLoadsItsImpressionOnce() throws Exception {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putBoolean("iubenda_cmp_consent", true).commit();
        BlockPagerFragment local = localHome();
        local.viewPager.setCurrentItem(adPosition(local) - 1, false);
        swipeOn(local.viewPager);
        assertEquals(adPosition(local), local.viewPager.getCurrentItem());
        assertEquals(1, local.impressionsCtrl.container.getChildCount());
    }

    static List<String> ids(List<Channel> channels) {
        List<String> ids = new ArrayList<>();
        for (Channel channel : channels)
            ids.add(channel.getId());
        return ids;
    }

    /** The latest news of both editions, one day more each time the list's end is reached. */
    @Test
    public void showsTheLatestNewsDayByDay() throws Exception {
        BlockHomePagerFragment home = home();
        select(home, BlockHomePagerFragment.LATEST_NEWS);
        BlockHomeLatestFragment latest = home.pagerAdapter.latestFragment;
        StandIn.await(() -> latest.adapter != null && !latest.adapter.todayChannels.isEmpty());
        // the newest day of the news (16/12/2025), local and national
        List<String> day = ids(latest.adapter.todayChannels);
        assertTrue(day.contains("108") && day.contains("205"));
        assertFalse(day.contains("105"));
        latest.recyclerView.scrollToPosition(latest.adapter.getItemCount() - 1);
        StandIn.await(() -> ids(latest.adapter.todayChannels).contains("105"));
        List<String> days = ids(latest.adapter.todayChannels);
        assertTrue(days.contains("101") && days.contains("201"));
        assertEquals(days.size(), new HashSet<>(days).size());
        // a pull to refresh starts again from today; the next page is then the day before
        latest.fetchLatestData(false);
        StandIn.await(() -> !latest.loading && !ids(latest.adapter.todayChannels).contains("105"));
        latest.recyclerView.scrollToPosition(latest.adapter.getItemCount() - 1);
        StandIn.await(() -> ids(latest.adapter.todayChannels).contains("105"));
        days = ids(latest.adapter.todayChannels);
        assertEquals(days.size(), new HashSet<>(days).size());
    }

    /** A national row of "Ultime" carries the national edition's name, a local row the local one. */
    @Test
    public void labelsTheLatestNewsWithTheirEdition() throws Exception {
        BlockHomePagerFragment home = home();
        select(home, BlockHomePagerFragment.LATEST_NEWS);
        BlockHomeLatestFragment latest = home.pagerAdapter.latestFragment;
        StandIn.await(() -> latest.adapter != null && !latest.adapter.todayChannels.isEmpty());
        assertEquals("Today", label(latest, "205"));
        assertEquals("DailyTown", label(latest, "108"));
    }

    /**
     * The edition's name at the end of the label of that content's row, the row scrolled to the
     * top of the list (a row can be taller than the list) once no page of the list is loading.
     */
    static String label(BlockHomeLatestFragment latest, String id) throws InterruptedException {
        int row = ids(latest.adapter.todayChannels).indexOf(id) + 1;
        StandIn.await(() -> {
            ((LinearLayoutManager) latest.recyclerView.getLayoutManager()).scrollToPositionWithOffset(row, 0);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return !latest.loading && latest.recyclerView.findViewHolderForAdapterPosition(row) != null;
        });
        String label = ((BlockHomeLatestAdapter.ChannelViewHolder) latest.recyclerView.findViewHolderForAdapterPosition(row)).infoTitleView.getText().toString();
        return label.substring(label.lastIndexOf(' ') + 1);
    }

    /** A signed-in user's "Salva" on a home block saves its content, which is then among the saved contents. */
    @Test
    public void savesTheContentOfAHomeBlock() throws Exception {
        StandIn.signIn("1003");
        BlockHomePagerFragment home = home();
        StandIn.await(() -> newsCount(home, 0) > 0 && ((BlockPagerFragment) home.pagerListeners[0]).adapter.fragments.get(0) != null
                && ((BlockPagerFragment) home.pagerListeners[0]).adapter.fragments.get(0).likeViewCtrl != null
                && ((BlockPagerFragment) home.pagerListeners[0]).adapter.fragments.get(0).likeViewCtrl.status.getLike() != null);
        BlockFragment first = ((BlockPagerFragment) home.pagerListeners[0]).adapter.fragments.get(0);
        first.requireView().findViewById(R.id.bookmark_btn).performClick();
        StandIn.await(() -> first.likeViewCtrl.status.getLike().isEnabled() && !first.likeViewCtrl.status.isLoading());
        LikesFragment likes = BookmarksActivityTest.open();
        assertEquals(1, likes.getAdapter().getItemCount());
        assertEquals("101", likes.getAdapter().items.get(0).getLike().getId().getId());
    }
}
