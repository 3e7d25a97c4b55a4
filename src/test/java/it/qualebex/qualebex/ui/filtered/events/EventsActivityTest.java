/*
 * Tests the events screen. open starts it as a caller would, with no filter or a named one, and
 * waits until contentFragment3's adapter has at least one row. ids reads the listed events in
 * order through LikeItemsAdapter.getContents. One test checks the order of all coming events and
 * that a row opens ContentActivity; the other checks that a filter given at start narrows the
 * list.
 */
package it.qualebex.qualebex.ui.filtered.events;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import it.qualebex.qualebex.DeviceStandIn;
import it.qualebex.qualebex.R;
import it.qualebex.qualebex.StandIn;
import it.qualebex.qualebex.core.models.content.ContentDetails;
import it.qualebex.qualebex.ui.content.ContentActivity;
import it.qualebex.qualebex.ui.likedislike.LikeItemsAdapter;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The events list and its filters, against the stand-in news server. */
@RunWith(RobolectricTestRunner.class)
public class EventsActivityTest {

    @Before
    public void setUp() throws Exception {
        StandIn.setUp();
        DeviceStandIn.setUp();
    }

    /** The events screen as the explorer (no filter) or a home block (a date filter) opens it. */
    static EventsActivity open(String filterName) throws Exception {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        // A null filterName starts the screen with no filter.
        EventsActivity.open(caller, filterName);
        Intent intent = shadowOf(caller).getNextStartedActivity();
        EventsActivity activity = Robolectric.buildActivity(EventsActivity.class, intent).setup().get();
        // The wait needs at least one row, so a filter that matches nothing never satisfies it.
        StandIn.await(() -> activity.contentFragment3 != null && activity.contentFragment3.adapter3 != null
                && activity.contentFragment3.adapter3.getItemCount() > 0);
        return activity;
    }

    static List<String> ids(EventsActivity activity) {
        List<String> ids = new ArrayList<>();
        for (ContentDetails details : LikeItemsAdapter.getContents(activity.contentFragment3.adapter3))
            ids.add(details.getId());
        return ids;
    }

    @Test
    public void listsTheComingEventsAndOpensOne() throws Exception {
        EventsActivity activity = open(null);
        // all the events not over yet, by their first day
        assertEquals(List.of("303", "301", "302", "304", "305"), ids(activity));
        RecyclerView list = activity.contentFragment3.getRecyclerView();
        // The tap goes to the row's click_view child, not to the row itself.
        StandIn.tap(StandIn.row(list, 0).findViewById(R.id.click_view));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ContentActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void aFilterGivenAtStartNarrowsTheDays() throws Exception {
        EventsActivity activity = open("today");
        assertEquals("today", activity.selectedFilter.getName());
        // The filter keeps 303 and 301 in the same order they have in the unfiltered list.
        assertEquals(List.of("303", "301"), ids(activity));
    }
}
