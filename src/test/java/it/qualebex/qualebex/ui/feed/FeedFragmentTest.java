package it.qualebex.qualebex.ui.feed;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.internal.FacebookInitProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import it.qualebex.qualebex.StandIn;
import it.qualebex.qualebex.ui.activities.MainActivity;
import it.qualebex.qualebex.ui.utils.BottomBarHandler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** J30: the personal feed, opened from the bottom bar, against the stand-in news server. */
@RunWith(RobolectricTestRunner.class)
public class FeedFragmentTest {

    @Before
    public void setUp() throws Exception {
        StandIn.setUp();
        // the device starts the providers the manifest declares; Robolectric leaves that to the test
        Robolectric.setupContentProvider(FacebookInitProvider.class, "it.qualebex.qualebex.FacebookInitProvider");
    }

    static FeedFragment openFeed(String userId) throws Exception {
        StandIn.signIn(userId);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.bottomBarHandler.tabLayout.getTabAt(BottomBarHandler.FEED_INDEX).select();
        StandIn.await(() -> main.getCurrentFragment() instanceof FeedFragment && ((FeedFragment) main.getCurrentFragment()).adapter != null
                && ((FeedFragment) main.getCurrentFragment()).adapter.getItemCount() > 0 && !((FeedFragment) main.getCurrentFragment()).loading);
        return (FeedFragment) main.getCurrentFragment();
    }

    @Test
    public void showsTheFollowedNewsAndPosts() throws Exception {
        FeedFragment feed = openFeed("1001");
        assertEquals(5, feed.adapter.getItemCount());
        assertEquals("Verona", feed.subscriptionOption.getLabel());
        RecyclerView recycler = feed.recycler;
        recycler.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        recycler.layout(0, 0, 1080, 1920);
        assertTrue(feed.adapter.items.get(0).getReaction() != null);
    }
}
