/*
 * Tests the channels tab of MainActivity. openTab selects the tab in the bottom bar and waits
 * until the current fragment is a ChannelsFragment whose adapter has rows. The single test checks
 * the order of the row types the adapter builds and the header's subtitle. It then scrolls to each
 * lower row before using it, idling the main looper so that the RecyclerView binds that row's view
 * holder. Through this it follows the map row into ChannelMapActivity and the first channel of the
 * nested list into ChannelActivity, checking the extras each intent carries.
 */
package it.qualebex.qualebex.ui.fragments;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import it.qualebex.qualebex.R;
import it.qualebex.qualebex.DeviceStandIn;
import it.qualebex.qualebex.StandIn;
import it.qualebex.qualebex.core.models.Channel;
import it.qualebex.qualebex.dataAdapters.ChannelsAdapter;
import it.qualebex.qualebex.dataHolder.ChannelArticleHolder;
import it.qualebex.qualebex.ui.utils.BottomBarHandler;
import it.qualebex.qualebex.ui.activities.ChannelActivity;
import it.qualebex.qualebex.ui.activities.MainActivity;
import it.qualebex.qualebex.ui.map.ChannelMapActivity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The channels tab (the explorer) of the main screen, against the stand-in news server. */
@RunWith(RobolectricTestRunner.class)
public class ChannelsFragmentTest {

    /**
     * The MainActivity built fresh in setUp for each test. openTab and the test both read from it.
     */
    MainActivity main;

    @Before
    public void setUp() throws Exception {
        StandIn.setUp();
        DeviceStandIn.setUp();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * Returns the current fragment only after the await condition confirms its type, so the cast
     * at the end cannot fail once the wait has passed.
     */
    ChannelsFragment openTab() throws Exception {
        TabLayout tabs = main.findViewById(R.id.bottom_tab_layout);
        tabs.getTabAt(BottomBarHandler.CHANNEL_INDEX).select();
        // Checks the type before casting, and the adapter for null before counting, so the
        // condition is safe while the fragment is still being swapped in.
        StandIn.await(() -> main.getCurrentFragment() instanceof ChannelsFragment && ((ChannelsFragment) main.getCurrentFragment()).adapter != null
                && ((ChannelsFragment) main.getCurrentFragment()).adapter.getItemCount() > 0);
        return (ChannelsFragment) main.getCurrentFragment();
    }

    @Test
    public void showsTheChannelsAndOpensOne() throws Exception {
        ChannelsFragment explorer = openTab();
        ChannelsAdapter adapter = explorer.adapter;
        // The row types are copied into a new list before comparing, so the assertion compares a
        // fixed snapshot with List.of.
        List<Integer> rows = new ArrayList<>(adapter.rows);
        // Five rows in a fixed order, which is why positions 2, 3 and 4 are used below for the
        // map, featured and list rows.
        assertEquals(List.of(ChannelsAdapter.TYPE_HEADER, ChannelsAdapter.TYPE_EVENTS, ChannelsAdapter.TYPE_MAP,
                ChannelsAdapter.TYPE_ARTICLES, ChannelsAdapter.TYPE_LIST), rows);
        // the header previews the newest content of the latest list
        assertEquals("Le stagioni del fiume", ((TextView) explorer.recyclerView.findViewById(R.id.channel_header_subtitle)).getText().toString());
        // the map row opens the map of the news around the device, under the map channel's title
        explorer.recyclerView.scrollToPosition(2);
        // Scrolling only requests a layout; idling the main looper lets the RecyclerView bind
        // position 2 before its view holder is looked up.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        explorer.recyclerView.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.channel_map_image_container_1).performClick();
        Intent map = shadowOf(main).getNextStartedActivity();
        assertEquals(ChannelMapActivity.class.getName(), map.getComponent().getClassName());
        // The title reaches the map activity as the "TITLE" string extra.
        assertEquals("Notizie vicino a te", map.getStringExtra("TITLE"));
        // the channel list leaves out the special channels; it lies under the featured row, whose
        // pictures give that row its height as they come
        explorer.recyclerView.scrollToPosition(3);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // Position 3 is the featured articles row. The test waits for both of its images to get
        // drawables before moving on, so the row's height no longer changes under the list row
        // below it.
        ChannelArticleHolder featured = (ChannelArticleHolder) explorer.recyclerView.findViewHolderForAdapterPosition(3);
        StandIn.await(() -> featured.image1.getDrawable() != null && featured.image2.getDrawable() != null);
        explorer.recyclerView.scrollToPosition(4);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        RecyclerView list = explorer.recyclerView.findViewById(R.id.channel_list_recycler);
        // Five channels in the nested list, with the special channels left out.
        assertEquals(5, list.getAdapter().getItemCount());
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(ChannelActivity.class.getName(), next.getComponent().getClassName());
        // The channel travels as a Parcelable extra under "channel"; the first list row must be
        // the one named cronaca.
        assertEquals("cronaca", next.<Channel>getParcelableExtra("channel").getName());
    }
}
