/*
 * Starts the first-use tour on the main screen by hand and taps through four tips, checking each
 * title and position label. It then checks that home scrolling is back on and that the seen flag
 * is stored, and that a second start shows no tip. homeTooltipShown is static, so it is reset in
 * setUp and again before the second start.
 */
package it.qualebex.qualebex.ui.tooltip;

import android.widget.TextView;

import com.facebook.internal.FacebookInitProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import it.qualebex.qualebex.R;
import it.qualebex.qualebex.StandIn;
import it.qualebex.qualebex.core.controllers.preferences.PreferencesCtrl;
import it.qualebex.qualebex.ui.activities.MainActivity;
import it.qualebex.qualebex.ui.utils.FeatureDiscovery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The first-use tour of the bottom bar, a tap on each tip going on to the next, shown once. */
@RunWith(RobolectricTestRunner.class)
public class TooltipTest {

    @Before
    public void setUp() throws Exception {
        StandIn.setUp();
        Robolectric.setupContentProvider(FacebookInitProvider.class, "it.qualebex.qualebex.FacebookInitProvider");
        shadowOf(RuntimeEnvironment.getApplication()).declareActionUnbindable("com.google.android.gms.ads.identifier.service.START");
        FeatureDiscovery.homeTooltipShown = false;
    }

    @Test
    public void theHomeTourWalksTheFourTabsOnce() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // what the home page does once its first page is shown
        FeatureDiscovery.onHomePageTooltip(null, main);
        // Idling the main looper runs what the call posted, so the first tip is showing before it
        // is read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // Home scrolling stays off while the tour runs; it is checked again after the last tip.
        assertFalse(main.getHomeScrollEnabled());
        String[] titles = {"home_tooltip_title", "feed_tooltip_title", "channel_tooltip_title", "notification_archive"};
        for (int i = 0; i < 4; i++) {
            Tooltip tip = Tooltip.currentInstance;
            // Titles are looked up by resource name, so the expected text follows the app's
            // strings. The subtitle counts from 1, so the third tip reads "3 / 4".
            assertEquals(main.getString(main.getResources().getIdentifier(titles[i], "string", main.getPackageName())),
                    ((TextView) tip.getView().findViewById(R.id.tooltip_title)).getText().toString());
            assertEquals((i + 1) + " / 4", ((TextView) tip.getView().findViewById(R.id.tooltip_subtitle)).getText().toString());
            tip.getView().performClick();
            shadowOf(android.os.Looper.getMainLooper()).idle();
        }
        assertTrue(main.getHomeScrollEnabled());
        assertTrue(new PreferencesCtrl(RuntimeEnvironment.getApplication()).getSharedPreferences().getBoolean("DISCOVER_HOME_TIP", false));

        // Only the static flag is reset, not the stored preference, so a tip now could only be
        // held back by the stored value; currentInstance staying null shows none appeared.
        FeatureDiscovery.homeTooltipShown = false;
        FeatureDiscovery.onHomePageTooltip(null, main);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertNull(Tooltip.currentInstance);
    }
}
