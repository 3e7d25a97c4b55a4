package it.qualebex.qualebex.ui.fragments.blocks;

import android.os.Looper;


import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.function.Predicate;

import it.qualebex.qualebex.DeviceStandIn;
import it.qualebex.qualebex.StandIn;
import it.qualebex.qualebex.core.models.Block;
import it.qualebex.qualebex.ui.activities.MainActivity;
import it.qualebex.qualebex.ui.fragments.BlockHomePagerFragment;
import it.qualebex.qualebex.ui.fragments.BlockPagerFragment;

import static org.robolectric.Shadows.shadowOf;

/**
 * The home page (MainActivity) and its local blocks from the stand-in server, reached as the user
 * reaches them: the home pager swiped down, its next page asked for at its end.
 */
final class HomeBlocks {

    /** The home page, in a process started as a phone starts it (providers, advertising id). */
    static MainActivity open() throws InterruptedException {
        DeviceStandIn.setUp();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        StandIn.await(() -> local(main) != null && local(main).adapter != null && local(main).adapter.getNewsCount() > 0);
        return main;
    }

    static BlockPagerFragment local(MainActivity main) {
        BlockHomePagerFragment home = (BlockHomePagerFragment) main.fragments.get(MainActivity.CurrentFragment.getKey(MainActivity.CurrentFragment.BLOCK_PAGER_FRAGMENT));
        return (BlockPagerFragment) home.pagerListeners[0];
    }

    /** The first block of the given type, swiped to. */
    static BlockFragment swipeTo(MainActivity main, String type) throws InterruptedException {
        return swipeTo(main, block -> block.getType().equals(type));
    }

    /**
     * The first block that is wanted: the pager goes to the block before it (or to its end, which
     * loads the next page, while the block is not there yet) and is swiped on to it.
     */
    static BlockFragment swipeTo(MainActivity main, Predicate<Block> wanted) throws InterruptedException {
        BlockPagerFragment pager = local(main);
        for (int i = 0; ; i++) {
            int size = pager.adapter.getBlocks().size();
            if (i == size) {
                pager.viewPager.setCurrentItem(size, false);
                // the next page is asked for 500 ms after the pager reaches its end; its answer
                // comes on the network's time, 30 s at most as in StandIn.await
                for (long end = System.currentTimeMillis() + 30000; System.currentTimeMillis() < end && pager.adapter.getBlocks().size() == size; ) {
                    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                    Thread.sleep(20);
                }
                if (pager.adapter.getBlocks().size() == size)
                    throw new AssertionError("no such block on the home");
            }
            if (wanted.test(pager.adapter.getBlocks().get(i))) {
                pager.viewPager.setCurrentItem(i - 1, false);
                shadowOf(Looper.getMainLooper()).idle();
                swipe(main);
                return pager.adapter.fragments.get(i);
            }
        }
    }

    /** The user's swipe up to the next block, and the frames of its settling scroll. */
    static void swipe(MainActivity main) {
        swipe(main, 1);
    }

    /** The user's swipe up to the next block (way 1) or down to the one before (way -1). */
    static void swipe(MainActivity main, int way) {
        BlockPagerFragment pager = local(main);
        pager.viewPager.beginFakeDrag();
        pager.viewPager.fakeDragBy(-way * pager.viewPager.getHeight() * 0.6f);
        pager.viewPager.endFakeDrag();
        for (int frame = 0; frame < 60; frame++)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
    }
}
