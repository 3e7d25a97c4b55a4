/*
 * Tests the zone and sort options screen, signed in as user 1001 with the feed wizards turned off.
 * One test runs MainActivity and EditZoneActivity side by side. It pauses the main activity,
 * checks a zone on the zone screen, then resumes main and waits for the feed to reload filtered to
 * that zone. The other tests check that a disabled option cannot be checked and that the first two
 * rows open the follow screens.
 */
package it.qualebex.qualebex.ui.activities;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.internal.FacebookInitProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import it.qualebex.qualebex.MainAppLauncher;
import it.qualebex.qualebex.R;
import it.qualebex.qualebex.StandIn;
import it.qualebex.qualebex.dataHolder.EditZoneHolder;
import it.qualebex.qualebex.dataModels.FeedModel;
import it.qualebex.qualebex.ui.feed.FeedFragment;
import it.qualebex.qualebex.ui.utils.BottomBarHandler;
import it.qualebex.qualebex.utils.QualeBexSession;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The feed's zone and sort options, opened from the feed's title. */
@RunWith(RobolectricTestRunner.class)
public class EditZoneActivityTest {

    @Before
    public void setUp() throws Exception {
        StandIn.setUp();
        StandIn.server("feeds/reset");
        // Registers the SDK's init provider under the given authority before any activity is
        // built.
        Robolectric.setupContentProvider(FacebookInitProvider.class, "it.qualebex.qualebex.FacebookInitProvider");
        // Both wizard flags are off so that opening the feed does not divert to the follow wizard.
        MainAppLauncher.setShowFeedWizard(false);
        FeedFragment.setIsNeedWizard(false);
        StandIn.signIn("1001");
    }

    static EditZoneHolder row(EditZoneActivity activity, int position) {
        RecyclerView recycler = activity.zoneRecycler;
        // A fixed 1080 by 1920 measure and layout makes the recycler bind its view holders;
        // without it findViewHolderForAdapterPosition returns null.
        recycler.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        recycler.layout(0, 0, 1080, 1920);
        return (EditZoneHolder) recycler.findViewHolderForAdapterPosition(position);
    }

    @Test
    public void choosingTheZoneOptionSortsTheFeed() throws Exception {
        ActivityController<MainActivity> mainController = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = mainController.get();
        main.bottomBarHandler.tabLayout.getTabAt(BottomBarHandler.FEED_INDEX).select();
        StandIn.await(() -> main.getCurrentFragment() instanceof FeedFragment && ((FeedFragment) main.getCurrentFragment()).adapter != null && ((FeedFragment) main.getCurrentFragment()).adapter.getItemCount() > 0);
        FeedFragment feed = (FeedFragment) main.getCurrentFragment();
        feed.getView().findViewById(R.id.feed_toolbar_title).performClick();
        // Robolectric only records the started intent, so the test builds EditZoneActivity from it
        // by hand.
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(EditZoneActivity.class.getName(), intent.getComponent().getClassName());

        // Pausing main stands for the zone screen covering it; the later resume() is when the feed
        // is expected to reload.
        mainController.pause();
        EditZoneActivity zones = Robolectric.buildActivity(EditZoneActivity.class, intent).setup().get();
        StandIn.await(() -> zones.zoneAdapter.getItemCount() == 3);
        // Of the three rows, position 1 is the zone option.
        EditZoneHolder zone = row(zones, 1);
        assertEquals("Borgo Trento", zone.label.getText().toString());
        zone.check.performClick();
        // The click alone stores a subscription option named zone in the session, with no wait
        // needed.
        assertEquals("zone", QualeBexSession.getInstance(RuntimeEnvironment.getApplication()).getSubscriptionOptions(zones).getName());

        mainController.resume();
        // Requiring page 1, no loading and the new description text makes sure the list read is
        // the reloaded one, not the one loaded before the change.
        StandIn.await(() -> !feed.loading && feed.adapter.getItemCount() > 0 && feed.page == 1 && feed.toolbarDesc.getText().toString().startsWith("Borgo Trento"));
        // All four items must come from the single domain that the chosen zone maps to.
        assertEquals(4, feed.adapter.getItemCount());
        for (FeedModel model : feed.adapter.items)
            assertEquals("qualebex-veronasera", model.getDomain());
    }

    @Test
    public void aDisabledOptionStaysUnchecked() throws Exception {
        EditZoneActivity zones = Robolectric.buildActivity(EditZoneActivity.class).setup().get();
        StandIn.await(() -> zones.zoneAdapter.getItemCount() == 3);
        // Row 2 is the disabled option.
        CheckBox check = (CheckBox) row(zones, 2).check;
        check.performClick();
        assertFalse(check.isChecked());
        assertEquals(zones.getString(R.string.edit_zone_dialog_info), ShadowToast.getTextOfLatestToast());
        // No option is stored, so the session returns null.
        assertNull(QualeBexSession.getInstance(RuntimeEnvironment.getApplication()).getSubscriptionOptions(zones));
    }

    @Test
    public void itsRowsOpenTheFollowScreens() throws Exception {
        EditZoneActivity zones = Robolectric.buildActivity(EditZoneActivity.class).setup().get();
        zones.findViewById(R.id.edit_zone_row_1).performClick();
        assertEquals(EditFollowActivity.class.getName(), shadowOf(zones).getNextStartedActivity().getComponent().getClassName());
        zones.findViewById(R.id.edit_zone_row_2).performClick();
        assertEquals(EditUserFollowActivity.class.getName(), shadowOf(zones).getNextStartedActivity().getComponent().getClassName());
    }
}
