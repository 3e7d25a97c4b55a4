/*
 * Signs in two users and opens the hidden-topics screen for each. One gets a filled list with the
 * empty panel hidden; the other gets the empty panel.
 */
package it.qualebex.qualebex.ui.settings;

import android.view.View;

import com.facebook.internal.FacebookInitProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import it.qualebex.qualebex.StandIn;

import static org.junit.Assert.assertEquals;

/** The list of the topics a user is not interested in, against the stand-in news server. */
@RunWith(RobolectricTestRunner.class)
public class UserDislikesActivityTest {

    @Before
    public void setUp() throws Exception {
        StandIn.setUp();
        // Android creates the manifest's providers as the process starts; Robolectric only on demand
        Robolectric.setupContentProvider(FacebookInitProvider.class, "it.qualebex.qualebex.FacebookInitProvider");
    }

    @Test
    public void listsTheHiddenTopics() throws Exception {
        StandIn.signIn("1001");
        UserDislikesActivity list = Robolectric.buildActivity(UserDislikesActivity.class).setup().get();
        // Waiting for any row before checking the exact count keeps the test from failing while
        // the list is still empty during loading.
        StandIn.await(() -> list.dislikeAdapter.getItemCount() > 0);
        assertEquals(2, list.dislikeAdapter.getItemCount());
        assertEquals("Economia", list.dislikeAdapter.getDislikes().get(0).getTitle());
        assertEquals(View.GONE, list.emptyLayout.getVisibility());
    }

    @Test
    public void aUserWithNothingHiddenSeesTheEmptyText() throws Exception {
        StandIn.signIn("1003");
        UserDislikesActivity list = Robolectric.buildActivity(UserDislikesActivity.class).setup().get();
        // For user 1003 no rows arrive, so the wait is on the empty panel turning visible instead
        // of on the row count.
        StandIn.await(() -> list.emptyLayout.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, list.emptyLayout.getVisibility());
    }
}
