/*
 * Tests the content search screen. open starts it as a caller would, through
 * SearchContentsActivity.start and the intent that call records. It then waits until
 * contentFragment2 is attached and holds a detailsPage of results, and ids reads that page's ids
 * in order. The filter test goes through FilterChoiceActivity and hands its result back. The last
 * test turns on real view animations and draws frames so the progress fade can finish.
 */
package it.qualebex.qualebex.ui.filtered.content;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import it.qualebex.qualebex.DeviceStandIn;
import it.qualebex.qualebex.R;
import it.qualebex.qualebex.StandIn;
import it.qualebex.qualebex.core.models.content.ContentDetails;
import it.qualebex.qualebex.ui.filtered.FilterChoiceActivity;
import standin.AppHost;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Searching contents of both editions, with the filter screen, against the stand-in news server. */
@RunWith(RobolectricTestRunner.class)
public class SearchContentsActivityTest {

    @Before
    public void setUp() throws Exception {
        StandIn.setUp();
        DeviceStandIn.setUp();
    }

    /** The search screen as the explorer's search box opens it. */
    static SearchContentsActivity open(String query) throws Exception {
        // A bare Activity serves only as the caller whose started intent Robolectric records.
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        SearchContentsActivity.start(query, caller);
        Intent intent = shadowOf(caller).getNextStartedActivity();
        SearchContentsActivity activity = Robolectric.buildActivity(SearchContentsActivity.class, intent).setup().get();
        // A non-null detailsPage marks the first search response. The fragment must also be
        // attached for its views to exist.
        StandIn.await(() -> activity.contentFragment2 != null && activity.contentFragment2.isAdded() && activity.contentFragment2.detailsPage != null);
        return activity;
    }

    static List<String> ids(SearchContentsActivity activity) {
        List<String> ids = new ArrayList<>();
        // The ids keep the page's order, so assertions on a list also check the ranking.
        for (ContentDetails details : activity.contentFragment2.detailsPage.getList())
            ids.add(details.getId());
        return ids;
    }

    @Test
    public void findsTheContentsOfBothEditions() throws Exception {
        SearchContentsActivity activity = open("prima");
        // the local results, then the national ones, newest first in each
        assertEquals(List.of("104", "205", "204"), ids(activity));
        // getTotal matches the three listed ids, so nothing is left on a further page.
        assertEquals(3, (int) activity.contentFragment2.detailsPage.getTotal());
    }

    @Test
    public void theFilterScreenNarrowsTheResultsByType() throws Exception {
        SearchContentsActivity activity = open("natale");
        assertEquals(List.of("301", "102", "101"), ids(activity));

        // the filter button opens the filter screen; the user keeps only events
        StandIn.tap(activity.findViewById(R.id.search_filtered_btn));
        // Pops the filter screen's intent so the same intent can be matched when its result is
        // handed back.
        Intent choice = shadowOf(activity).getNextStartedActivity();
        FilterChoiceActivity filters = Robolectric.buildActivity(FilterChoiceActivity.class, AppHost.parcelled(choice)).setup().get();
        RecyclerView types = filters.findViewById(R.id.filter_type_recycler);
        // Position 3 of the type list is the events entry this test keeps.
        StandIn.tap(StandIn.row(types, 3));
        // Idling runs the selection's queued work before confirm reads it.
        shadowOf(Looper.getMainLooper()).idle();
        StandIn.tap(filters.findViewById(R.id.filter_confirm_btn));
        assertEquals(Activity.RESULT_OK, shadowOf(filters).getResultCode());
        shadowOf(activity).receiveResult(choice, Activity.RESULT_OK, AppHost.parcelled(shadowOf(filters).getResultIntent()));
        // The old page is cleared so the wait below passes only on the filtered response, not on
        // the earlier result.
        activity.contentFragment2.detailsPage = null;
        StandIn.await(() -> activity.contentFragment2.detailsPage != null);
        assertEquals(List.of("301"), ids(activity));
    }

    /** The results come once the progress has faded out in the frames the screen draws, as on a phone. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // an empty view is skipped when drawn, as the start command draws
    public void aWordNothingMatchesShowsNoResultsOnceTheProgressHasFaded() throws Exception {
        // A global Robolectric setting. The finally block turns it off again so later tests keep
        // the default.
        ShadowView.setUseRealViewAnimations(true);
        try {
            Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
            SearchContentsActivity.start("zzqqxx", caller);
            SearchContentsActivity activity = Robolectric.buildActivity(SearchContentsActivity.class, shadowOf(caller).getNextStartedActivity()).setup().get();
            View root = activity.getWindow().getDecorView();
            StandIn.await(() -> {
                // Each poll draws a frame, which moves the progress fade forward while the search
                // completes.
                StandIn.drawFrame(root);
                return activity.contentFragment2 != null && activity.contentFragment2.isAdded() && activity.contentFragment2.detailsPage != null;
            });
            // Row 0 of the results list is the count text.
            TextView count = (TextView) StandIn.row(activity.contentFragment2.getRecyclerView(), 0);
            StandIn.reach(count);
            assertEquals("0 risultati", count.getText().toString());
        } finally {
            ShadowView.setUseRealViewAnimations(false);
        }
    }
}
