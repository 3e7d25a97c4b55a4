/*
 * Follows the users list from its launch to a profile. A bare Activity acts as the caller of
 * UsersListActivity.start, and the intent it queues is fed into a new UsersListActivity. The test
 * waits for the adapter to fill for signed-in user 1003, then checks the rows. Clicking the second
 * row must open PublicProfileActivity for that user.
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
import static org.robolectric.Shadows.shadowOf;

/** The users of the signed-in user's zone, as the settings row opens the list. */
@RunWith(RobolectricTestRunner.class)
public class UsersListActivityTest {

    @Before
    public void setUp() throws Exception {
        StandIn.setUp();
    }

    @Test
    public void listsTheUsersOfMyZoneAndOpensTheirProfile() throws Exception {
        // Signing in as 1003 fixes whose zone the list is loaded for.
        StandIn.signIn("1003");
        Activity settings = Robolectric.buildActivity(Activity.class).setup().get();
        UsersListActivity.start(settings, "Utenti da Zona Stadio");
        Intent intent = shadowOf(settings).getNextStartedActivity();
        UsersListActivity users = Robolectric.buildActivity(UsersListActivity.class, intent).setup().get();
        // Users arrive asynchronously, so assertions wait until the adapter has items; by then the
        // progress container has been hidden.
        StandIn.await(() -> users.adapter.getItemCount() > 0);
        assertEquals(View.GONE, users.progressContainer.getVisibility());
        assertEquals(2, users.adapter.users.size());
        assertEquals("Giulia Ferri", users.adapter.users.get(0).getName());
        assertEquals("Borgo Trento", users.adapter.users.get(0).getZone());

        RecyclerView grid = users.findViewById(R.id.users_rv);
        // RecyclerView creates view holders only after measure and layout. Without these calls,
        // findViewHolderForAdapterPosition would return null.
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1080, 1920);
        grid.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent profile = shadowOf(users).getNextStartedActivity();
        assertEquals(PublicProfileActivity.class.getName(), profile.getComponent().getClassName());
        // Position 1 is the second user, whose id 1002 travels as the "comment-author-id" extra.
        assertEquals("1002", profile.getStringExtra("comment-author-id"));
    }
}
