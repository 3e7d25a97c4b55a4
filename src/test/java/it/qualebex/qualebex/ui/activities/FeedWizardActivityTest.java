/*
 * Tests the three-step follow wizard. open() starts it from a plain activity through
 * FeedWizardActivity.open and builds it from the intent that call recorded. One test walks all
 * steps as user 1002, picking a topic in each of the first two lists and a zone in the last, then
 * polls StandIn.server until that user is listed as having completed the wizard. The other test
 * signs in as 1001 and expects the screen to finish on its own.
 */
package it.qualebex.qualebex.ui.activities;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import it.qualebex.qualebex.R;
import it.qualebex.qualebex.StandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The three-step follow wizard, as the feed opens it for a user who follows nothing. */
@RunWith(RobolectricTestRunner.class)
public class FeedWizardActivityTest {

    @Before
    public void setUp() throws Exception {
        StandIn.setUp();
        StandIn.server("feeds/reset");
    }

    static FeedWizardActivity open() {
        // A bare Activity serves as the caller, so the intent checked is exactly the one
        // FeedWizardActivity.open builds.
        Activity feed = Robolectric.buildActivity(Activity.class).setup().get();
        FeedWizardActivity.open(feed);
        Intent intent = shadowOf(feed).getNextStartedActivity();
        return Robolectric.buildActivity(FeedWizardActivity.class, intent).setup().get();
    }

    static void tap(RecyclerView recycler, int position) {
        StandIn.tap(StandIn.row(recycler, position));
    }

    static String state(String key) throws Exception {
        // Returns the JSON text of one entry in the server's feed state, so a user id can be found
        // by a substring check.
        return StandIn.server("feeds").get(key).toString();
    }

    @Test
    public void followsLocalNationalAndZoneTopicsAndCompletes() throws Exception {
        StandIn.signIn("1002");
        FeedWizardActivity wizard = open();
        StandIn.await(() -> wizard.userFeeds != null);
        // the local topics and the skip entry; the national ones wait for step 2
        assertEquals(6, wizard.userFeeds.size());
        // At step 0 the suggestions list holds four entries.
        assertEquals(4, wizard.suggestedFeeds.size());
        tap(wizard.flexRecycler, 0);
        StandIn.tap(wizard.findViewById(R.id.feed_wizard_btn_container));
        // step counts from 0, so 1 after the first continue means the second step.
        assertEquals(1, wizard.step);
        tap(wizard.flexRecycler, 1);
        StandIn.tap(wizard.findViewById(R.id.feed_wizard_btn_container));
        assertEquals(2, wizard.step);
        // The zone list loads after the step changes; the progress view is gone once it has
        // loaded.
        StandIn.await(() -> wizard.progressContainer.getVisibility() == View.GONE);
        // the zones and areas of the city
        assertEquals(6, wizard.adapter.getItemCount());
        // In this step the row's follow button is tapped, not the whole row as in the first two
        // steps.
        StandIn.tap(StandIn.row(wizard.wizardRecycler, 1).findViewById(R.id.item_follow_btn_container));
        StandIn.tap(wizard.findViewById(R.id.feed_wizard_btn_container));
        StandIn.await(() -> {
            try {
                return state("wizard_completed").contains("1002");
            } catch (Exception e) {
                return false;
            }
        });
        assertTrue(wizard.isFinishing());
        String follows = StandIn.server("feeds").getJSONObject("follows").getJSONArray("1002").toString();
        // The follows text is the failure message, so a failed run shows what was saved; one pick
        // from each step must be in it.
        assertTrue(follows, follows.contains("\"Cronaca\"") && follows.contains("\"Economia\"") && follows.contains("\"Borgo Trento\""));
    }

    @Test
    public void closesWhenTheWizardWasAlreadyCompleted() throws Exception {
        StandIn.signIn("1001");
        FeedWizardActivity wizard = open();
        StandIn.await(wizard::isFinishing);
        assertTrue(wizard.isFinishing());
    }
}
