/*
 * Opens the city list screen, waits for its list to show, and checks the row count and that the
 * loading panel is hidden. It then lays the list out and taps one row to check the store intent
 * that the row starts.
 */
package it.qualebex.qualebex.ui.settings;

import android.content.Intent;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import it.qualebex.qualebex.StandIn;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The other city apps of the network, each row opening its app's store page. */
@RunWith(RobolectricTestRunner.class)
public class CitiesActivityTest {

    @Before
    public void setUp() throws Exception {
        StandIn.setUp();
    }

    @Test
    public void listsTheCityAppsAndOpensTheStorePageOfOne() throws Exception {
        CitiesActivity cities = Robolectric.buildActivity(CitiesActivity.class).setup().get();
        StandIn.await(() -> cities.recyclerView.getVisibility() == View.VISIBLE);
        assertEquals(5, cities.adapter.getItemCount());
        assertEquals(View.GONE, cities.progressContainer.getVisibility());
        // RecyclerView creates no view holders until it is measured and laid out. A fixed 1080 by
        // 5000 pixel size is tall enough for all five rows, so findViewHolderForAdapterPosition(1)
        // returns a holder rather than null.
        cities.recyclerView.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        cities.recyclerView.layout(0, 0, 1080, 5000);

        CitiesActivity.CityAdapter.CityViewHolder padova = (CitiesActivity.CityAdapter.CityViewHolder) cities.recyclerView.findViewHolderForAdapterPosition(1);
        assertEquals("Padova", padova.titleRow.titleView.getText().toString());
        // The click runs the row's listener in place, so the started intent can be taken right
        // after it without any wait.
        padova.titleRow.performClick();
        Intent store = shadowOf(cities).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=it.qualebex.padovaoggi", store.getDataString());
    }
}
