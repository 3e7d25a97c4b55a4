/*
 * Checks EditorialPrefsActivity, where a signed-in user chooses topics to hide on tiles and
 * confirms them with selectedView. One test follows the screen as MainActivity launches it for a
 * result on its first start, picks the first tile, and checks the outcome through
 * DislikeActivityTest.open on another content. The other confirms with nothing chosen and checks
 * that the screen no longer asks to start. open builds the activity fully and waits until its
 * adapter exists, because the tests read the adapter's items right away.
 */
package it.qualebex.qualebex.ui.likedislike;

import android.content.Intent;

import com.facebook.internal.FacebookInitProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import it.qualebex.qualebex.StandIn;
import it.qualebex.qualebex.ui.activities.MainActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The editorial preferences, topics to hide chosen on tiles, against the stand-in news server. */
@RunWith(RobolectricTestRunner.class)
public class EditorialPrefsActivityTest {

    @Before
    public void setUp() throws Exception {
        StandIn.setUp();
        // Android creates the manifest's providers as the process starts; Robolectric only on demand
        Robolectric.setupContentProvider(FacebookInitProvider.class, "it.qualebex.qualebex.FacebookInitProvider");
    }

    /**
     * Built with a plain intent and no extras, unlike the one MainActivity sends; the wait covers
     * the adapter being set only after setup returns.
     */
    static EditorialPrefsActivity open() throws Exception {
        EditorialPrefsActivity prefs = Robolectric.buildActivity(EditorialPrefsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), EditorialPrefsActivity.class)).setup().get();
        StandIn.await(() -> prefs.adapter != null);
        return prefs;
    }

    /** The app's first start opens the screen by itself over the home page; a topic chosen there is hidden. */
    @Test
    public void hidesTheChosenTopics() throws Exception {
        StandIn.signIn("1002");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The intent MainActivity actually started is reused to build the screen, so it runs with
        // exactly the extras the home page gives it.
        Intent intent = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(EditorialPrefsActivity.class.getName(), intent.getComponent().getClassName());
        EditorialPrefsActivity prefs = Robolectric.buildActivity(EditorialPrefsActivity.class, intent).setup().get();
        StandIn.await(() -> prefs.adapter != null);
        assertEquals("Cronaca", prefs.adapter.items.get(0).getTitle());
        // A click on the first tile, "Cronaca", selects it; the click on selectedView then
        // confirms and sends the choice, and the activity finishes once that is done.
        prefs.prefsRecycler.findViewHolderForAdapterPosition(0).itemView.performClick();
        prefs.selectedView.performClick();
        StandIn.await(prefs::isFinishing);
        assertTrue(prefs.isFinishing());
        // The result is read from another screen: content 101's first topic shows as hidden in
        // DislikeActivity, which loads it from the server again.
        DislikeActivity dislike = DislikeActivityTest.open("101");
        assertTrue(dislike.adapter.getDislikes().get(0).isEnabled());
    }

    @Test
    public void savingNothingClosesTheScreenForGood() throws Exception {
        StandIn.signIn("1003");
        EditorialPrefsActivity prefs = open();
        // No tile is clicked, so the confirm sends an empty choice; the activity still finishes at
        // once.
        prefs.selectedView.performClick();
        assertTrue(prefs.isFinishing());
        // needsToStart is asked with the screen's own preferences controller; false means an empty
        // save still counts as done, so the screen will not open itself again.
        assertEquals(false, EditorialPrefsActivity.needsToStart(prefs.preferencesCtrl));
    }
}
