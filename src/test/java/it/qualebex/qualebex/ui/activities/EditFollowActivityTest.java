/*
 * Opens the follow-editing screen signed in as user 1001, taps its topics entry and waits for an
 * EditFollowFragment whose search adapter holds data. Tests then tap a row's follow or unfollow
 * button, or type in the search field. They confirm the change by polling the follows list that
 * StandIn.server keeps for user 1001. setUp resets that feed state first, so every test starts
 * from the same followed topics.
 */
package it.qualebex.qualebex.ui.activities;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import it.qualebex.qualebex.R;
import it.qualebex.qualebex.StandIn;
import it.qualebex.qualebex.dataModels.FeedModel;
import it.qualebex.qualebex.ui.feed.EditFollowFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Managing what the feed follows (topics), as the zone screen's first row opens it. */
@RunWith(RobolectricTestRunner.class)
public class EditFollowActivityTest {

    @Before
    public void setUp() throws Exception {
        StandIn.setUp();
        // Resets the server's feed state, which earlier tests may have changed, before signing in.
        StandIn.server("feeds/reset");
        StandIn.signIn("1001");
    }

    static EditFollowFragment openTopics() throws Exception {
        EditFollowActivity follow = Robolectric.buildActivity(EditFollowActivity.class).setup().get();
        StandIn.tap(follow.findViewById(R.id.settings_follow_tags));
        // Checking only the fragment type would return before the data loads, so the wait also
        // needs the adapter to exist and its list to be filled.
        StandIn.await(() -> follow.currentFragment instanceof EditFollowFragment && ((EditFollowFragment) follow.currentFragment).searchAdapter != null
                && !((EditFollowFragment) follow.currentFragment).searchAdapter.followData.isEmpty());
        return (EditFollowFragment) follow.currentFragment;
    }

    /** The follow page's row with that title. */
    static View row(EditFollowFragment fragment, String title) {
        // pages[0] is the adapter's first page, whose recycler holds the topic rows and whose
        // search field the search test types into.
        RecyclerView recycler = fragment.searchAdapter.pages[0].findViewById(R.id.edit_follow_recycler);
        return StandIn.row(recycler, row -> title.equals(((TextView) row.findViewById(R.id.item_follow_title)).getText().toString()));
    }

    static String follows() throws Exception {
        // Turns user 1001's follows array into JSON text, so a topic can be checked by searching
        // for its quoted name, for example "\"Sport\"".
        return StandIn.server("feeds").getJSONObject("follows").getJSONArray("1001").toString();
    }

    @Test
    public void listsFollowedTopicsAndSuggestionsAndFollowsOne() throws Exception {
        EditFollowFragment topics = openTopics();
        // followed first (Cronaca, Eventi), then the local and national suggestions not followed
        assertEquals(9, topics.searchAdapter.followData.size());
        assertTrue(topics.searchAdapter.followData.get(0).isSubscribe());
        assertEquals("qualebex-today", topics.searchAdapter.followData.get(8).getDomain());
        StandIn.tap(row(topics, "Sport").findViewById(R.id.item_follow_btn_container));
        StandIn.await(() -> {
            try {
                return follows().contains("\"Sport\"");
            } catch (Exception e) {
                return false;
            }
        });
        // Asserted once more outside the lambda, because the lambda swallows its exceptions.
        assertTrue(follows().contains("\"Sport\""));
    }

    @Test
    public void stopsFollowingATopic() throws Exception {
        EditFollowFragment topics = openTopics();
        StandIn.tap(row(topics, "Cronaca").findViewById(R.id.item_unfollow_btn_container));
        StandIn.await(() -> {
            try {
                return !follows().contains("\"Cronaca\"");
            } catch (Exception e) {
                return false;
            }
        });
        assertFalse(follows().contains("\"Cronaca\""));
    }

    @Test
    public void searchesTopicsOnBothEditions() throws Exception {
        EditFollowFragment topics = openTopics();
        ((EditText) topics.searchAdapter.pages[0].findViewById(R.id.edit_follow_search)).setText("ca");
        // Waiting on the pending flag as well as the size keeps the test from reading the list
        // before the search result replaces it.
        StandIn.await(() -> !topics.searchPending && topics.searchAdapter.followData.size() == 2);
        // The query "ca" leaves two entries, and their order in followData is asserted as well.
        assertEquals("Cronaca", topics.searchAdapter.followData.get(0).getTitle());
        assertEquals("Politica", topics.searchAdapter.followData.get(1).getTitle());
    }
}
