/*
 * Drives a user's public profile screen through Robolectric against the feeds that StandIn.server
 * keeps; setUp resets them before each test. open launches the screen the way the app does,
 * through PublicProfileActivity.startActivity, and waits until both the screen and its fragment
 * have finished loading. followText reads the follow button's label, and follows reads the
 * server's follow list. The tests sign in as different users to reach the follow, unfollow,
 * unblock, guest and unknown-user cases. tab reads the rows of one profile tab.
 */
package it.qualebex.qualebex.ui.activities;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import it.qualebex.qualebex.R;
import it.qualebex.qualebex.StandIn;
import it.qualebex.qualebex.ui.feed.controller.FeedDialogViewCtrl;
import it.qualebex.qualebex.ui.profile.ProfileListAdapter;
import it.qualebex.qualebex.ui.profile.PublicProfileFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A user's public profile, as an author's avatar opens it: header, activity, follow and block. */
@RunWith(RobolectricTestRunner.class)
public class PublicProfileActivityTest {

    @Before
    public void setUp() throws Exception {
        StandIn.setUp();
        // Resets the feeds on the server, so follows and blocks changed by one test do not carry
        // over into the next.
        StandIn.server("feeds/reset");
    }

    /** The profile as PublicProfileActivity.startActivity opens it, once loaded. */
    static PublicProfileActivity open(String userId) throws Exception {
        // A plain activity does the launching, so startActivity builds its intent exactly as it
        // does in the app.
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        PublicProfileActivity.startActivity(from, userId);
        // Pops that intent; building the profile from it tests the extras as startActivity sets
        // them.
        Intent intent = shadowOf(from).getNextStartedActivity();
        PublicProfileActivity profile = Robolectric.buildActivity(PublicProfileActivity.class, intent).setup().get();
        // The screen's progress, the fragment's adapter and the fragment's own progress must all
        // be done before the header and list are read.
        StandIn.await(() -> profile.progressContainer.getVisibility() == View.GONE && profile.profileFragment.adapter != null
                && profile.profileFragment.progressContainer.getVisibility() == View.GONE);
        return profile;
    }

    static String followText(PublicProfileActivity profile) {
        return ((TextView) profile.findViewById(R.id.fragment_profile_follow_btn)).getText().toString();
    }

    static String follows(String user) throws Exception {
        // Returns the user's follow list as JSON text, so tests can look for a quoted entry in it.
        return StandIn.server("feeds").getJSONObject("follows").optJSONArray(user).toString();
    }

    @Test
    public void showsAUserAndFollowsThem() throws Exception {
        StandIn.signIn("1001");
        PublicProfileActivity profile = open("1003");
        assertEquals("Anna Zeni", ((TextView) profile.findViewById(R.id.fragment_profile_name)).getText().toString());
        assertEquals(" - Zona Stadio", ((TextView) profile.findViewById(R.id.fragment_profile_zone)).getText().toString());
        assertEquals("1978", ((TextView) profile.findViewById(R.id.public_profile_year)).getText().toString());
        assertEquals("gennaio 2024", ((TextView) profile.findViewById(R.id.fragment_profile_creation)).getText().toString());
        // User 1003's activity list holds two items.
        assertEquals(2, profile.profileFragment.adapter.getItemCount());
        assertEquals(profile.getString(R.string.tag_follow), followText(profile));

        profile.findViewById(R.id.fragment_profile_follow_btn_container).performClick();
        StandIn.await(() -> profile.getFollowStatus() == FeedDialogViewCtrl.Follow.FOLLOW);
        assertEquals(profile.getString(R.string.tag_unfollow), followText(profile));
        // The quotes make this match a whole JSON string value and not part of a longer one.
        assertTrue(follows("1001").contains("\"Anna Zeni\""));
        // The result intent tells the screen that opened the profile that a follow took place.
        assertTrue(shadowOf(profile).getResultIntent().getBooleanExtra(PublicProfileActivity.FOLLOW_USER_REQUEST, false));
    }

    @Test
    public void stopsFollowingAFollowedUser() throws Exception {
        StandIn.signIn("1001");
        // In the server's data, 1001 already follows 1002, so the button reads unfollow.
        PublicProfileActivity profile = open("1002");
        assertEquals(profile.getString(R.string.tag_unfollow), followText(profile));
        profile.findViewById(R.id.fragment_profile_follow_btn_container).performClick();
        StandIn.await(() -> profile.getFollowStatus() == FeedDialogViewCtrl.Follow.UNFOLLOW);
        // A quoted "1002" no longer appears in 1001's follow list.
        assertFalse(follows("1001").contains("\"1002\""));
    }

    @Test
    public void aBlockedUserIsUnblockedFromTheButton() throws Exception {
        // Anna Zeni (1003) blocked Paolo Martini (1002)
        StandIn.signIn("1003");
        PublicProfileActivity profile = open("1002");
        // While the block holds, the button shows the ignore label and the activity list is
        // hidden.
        assertEquals(profile.getString(R.string.tag_ignore), followText(profile));
        assertEquals(View.GONE, profile.profileFragment.recycler.getVisibility());
        profile.findViewById(R.id.fragment_profile_follow_btn_container).performClick();
        // The same button unblocks; the status turns to NOT_BLOCKED once the server has answered.
        StandIn.await(() -> profile.blockStatus == FeedDialogViewCtrl.Block.NOT_BLOCKED);
        assertEquals(profile.getString(R.string.tag_follow), followText(profile));
        // 1003's block list on the server is now empty.
        assertEquals("[]", StandIn.server("feeds").getJSONObject("blocked").getJSONArray("1003").toString());
    }

    @Test
    public void aGuestIsSentToSignIn() throws Exception {
        PublicProfileActivity profile = open("1002");
        // Drains every activity already started on the application, so the next pop returns only
        // what the follow tap starts.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) { }
        profile.findViewById(R.id.fragment_profile_follow_btn_container).performClick();
        // With no one signed in, the tap opens sign-in, which is started through the application.
        assertEquals(SignActivity.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void anUnknownUserClosesTheScreen() throws Exception {
        StandIn.signIn("1001");
        // 9999 is not a user on the server.
        PublicProfileActivity profile = open("9999");
        // The failed load closes the screen and shows the error_loading toast.
        assertTrue(profile.isFinishing());
        assertEquals(profile.getString(R.string.error_loading), ShadowToast.getTextOfLatestToast());
    }

    /** Taps a tab of the profile and returns the title and subtitle of each row once its list came. */
    static String tab(PublicProfileActivity profile, int position) throws Exception {
        PublicProfileFragment fragment = profile.profileFragment;
        // Selecting a tab makes the fragment load that tab's list.
        fragment.tabLayout.getTabAt(position).select();
        StandIn.await(() -> fragment.listAdapter.getItemCount() > 0 && fragment.progressContainer.getVisibility() == View.GONE);
        // Measuring and laying out the recycler at 1080 by 1920 makes it bind its rows;
        // findViewHolderForAdapterPosition finds holders only for rows that have been laid out.
        fragment.recycler.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        fragment.recycler.layout(0, 0, 1080, 1920);
        StringBuilder rows = new StringBuilder();
        for (int i = 0; i < fragment.listAdapter.getItemCount(); i++) {
            ProfileListAdapter.RowHolder row = (ProfileListAdapter.RowHolder) fragment.recycler.findViewHolderForAdapterPosition(i);
            // Each row gives "title | subtitle" and a newline, so an empty subtitle leaves "title
            // | " followed by the newline.
            rows.append(row.titleView.getText()).append(" | ").append(row.subtitleView.getText()).append('\n');
        }
        return rows.toString();
    }

    @Test
    public void showsTheUsersContentsCommentsAndBadges() throws Exception {
        StandIn.signIn("1001");
        PublicProfileActivity profile = open("1002");
        // Tab 1 lists 1002's two contents, neither with a subtitle.
        assertEquals("Piste ciclabili in centro: cosa ne pensate? | \nRegalo bicicletta da bambino | \n", tab(profile, 1));
        // Tab 2 lists comments; only the first row is checked.
        assertTrue(tab(profile, 2).startsWith("Ogni mattina la stessa storia su quella uscita. | "));
        // two posts earn the first badge, a follower the other; one heart is not enough for "Apprezzato"
        assertEquals("Primo post | \nSeguito | \n", tab(profile, 3));
    }
}
