/*
 * Drives the screen that lists the users a person follows and has blocked, signing in as a
 * different user in some tests. followSearchAdapter's followData backs the first page and
 * ignoreUserData the second. The row helper finds a row in either page's recycler by the text of a
 * given title view. Changes are confirmed by polling StandIn.server's follows and blocked maps,
 * and a picture tap is checked through the next started intent.
 */
package it.qualebex.qualebex.ui.activities;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;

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

/** The people the user follows and has blocked, as the zone screen's second row opens it. */
@RunWith(RobolectricTestRunner.class)
public class EditUserFollowActivityTest {

    @Before
    public void setUp() throws Exception {
        StandIn.setUp();
        // The reset runs before any sign-in, because each test signs in as its own user.
        StandIn.server("feeds/reset");
    }

    /** The row of the page's list whose title view shows that name. */
    static View row(EditUserFollowActivity activity, int index, int titleId, String name) {
        // Index 0 is the followed page and 1 the blocked page; callers pass a different title view
        // id for each.
        RecyclerView recycler = activity.followSearchAdapter.pages[index].findViewById(R.id.edit_follow_recycler);
        return StandIn.row(recycler, row -> name.equals(((TextView) row.findViewById(titleId)).getText().toString()));
    }

    @Test
    public void followsASuggestedUser() throws Exception {
        StandIn.signIn("1001");
        EditUserFollowActivity users = Robolectric.buildActivity(EditUserFollowActivity.class).setup().get();
        // The adapter fills its data after setup returns, so the list stays empty until the reply
        // arrives.
        StandIn.await(() -> !users.followSearchAdapter.followData.isEmpty());
        assertEquals("Paolo Martini", users.followSearchAdapter.followData.get(0).getTitle());
        // The first entry is already followed; the second is a suggestion, and its follow button
        // is tapped below.
        assertTrue(users.followSearchAdapter.followData.get(0).isSubscribe());
        assertEquals("Anna Zeni", users.followSearchAdapter.followData.get(1).getTitle());
        StandIn.tap(row(users, 0, R.id.item_follow_title, "Anna Zeni").findViewById(R.id.item_follow_btn_container));
        StandIn.await(() -> {
            try {
                // User 1003's id must appear as a quoted string in user 1001's follows array.
                return StandIn.server("feeds").getJSONObject("follows").getJSONArray("1001").toString().contains("\"1003\"");
            } catch (Exception e) {
                return false;
            }
        });
        assertTrue(StandIn.server("feeds").getJSONObject("follows").getJSONArray("1001").toString().contains("\"1003\""));
    }

    @Test
    public void unblocksABlockedUser() throws Exception {
        // Anna Zeni (1003) blocked Paolo Martini (1002)
        StandIn.signIn("1003");
        EditUserFollowActivity users = Robolectric.buildActivity(EditUserFollowActivity.class).setup().get();
        // pages[1] must exist as well, because row() reads the blocked list's recycler from it.
        StandIn.await(() -> !users.followSearchAdapter.ignoreUserData.isEmpty() && users.followSearchAdapter.pages[1] != null);
        assertEquals("Paolo Martini", users.followSearchAdapter.ignoreUserData.get(0).getName());
        // the second tab: the blocked users
        StandIn.tap(((TabLayout) users.findViewById(R.id.edit_dislike_tab_layout)).getTabAt(1).view);
        StandIn.tap(row(users, 1, R.id.item_ignore_title, "Paolo Martini").findViewById(R.id.tag_btn_not_ignore_container));
        StandIn.await(() -> {
            try {
                // An empty blocked array for user 1003 means every block that user had is gone on
                // the server.
                return StandIn.server("feeds").getJSONObject("blocked").getJSONArray("1003").length() == 0;
            } catch (Exception e) {
                return false;
            }
        });
        assertEquals(0, StandIn.server("feeds").getJSONObject("blocked").getJSONArray("1003").length());
    }

    /** A followed person's picture opens that person's profile. */
    @Test
    public void opensAFollowedPersonsProfileFromThePicture() throws Exception {
        StandIn.signIn("1001");
        EditUserFollowActivity users = Robolectric.buildActivity(EditUserFollowActivity.class).setup().get();
        StandIn.await(() -> !users.followSearchAdapter.followData.isEmpty());
        StandIn.tap(row(users, 0, R.id.item_follow_title, "Paolo Martini").findViewById(R.id.item_follow_profile_picture_placeholder_empty));
        Intent profile = shadowOf(users).getNextStartedActivity();
        assertEquals(PublicProfileActivity.class.getName(), profile.getComponent().getClassName());
        // The profile intent names the person through the comment-author-id extra, here user 1002.
        assertEquals("1002", profile.getStringExtra("comment-author-id"));
    }
}
