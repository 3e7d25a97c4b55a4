/*
 * Tests the profile tab of MainActivity for a signed-in user, for a user who logs out and for a
 * guest. openProfileTab builds the activity and selects the profile tab before start, resume and
 * visible, then waits for the logout row to exist. opened clicks a row and returns the class name
 * of the activity that the click started. The logout test confirms the dialog, then checks the
 * session, the visibility of each section, the notifications badge and the guest token stored in
 * shared preferences.
 */
package it.qualebex.qualebex.ui.fragments;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;


import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import it.qualebex.qualebex.R;
import it.qualebex.qualebex.DeviceStandIn;
import it.qualebex.qualebex.StandIn;
import it.qualebex.qualebex.core.controllers.UserCtrl;
import it.qualebex.qualebex.core.controllers.preferences.PreferencesCtrl;
import it.qualebex.qualebex.ui.activities.ChangePasswordActivity;
import it.qualebex.qualebex.ui.activities.CookiesPrivacyActivity;
import it.qualebex.qualebex.ui.activities.MainActivity;
import it.qualebex.qualebex.ui.activities.NotificationSettingsActivity;
import it.qualebex.qualebex.ui.activities.ProfileActivity;
import it.qualebex.qualebex.ui.activities.SignActivity;
import it.qualebex.qualebex.ui.utils.BottomBarHandler;
import it.qualebex.qualebex.ui.map.ChannelMapActivity;
import it.qualebex.qualebex.utils.QualeBexSession;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The profile tab's menu and logging out, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class SettingsFragmentTest {

    /**
     * Each test signs in, if it does at all, after this set-up and before openProfileTab builds
     * the screen.
     */
    @Before
    public void setUp() throws Exception {
        StandIn.setUp();
        DeviceStandIn.setUp();
    }

    /** The main screen with its profile tab chosen in the bottom bar. */
    static MainActivity openProfileTab() throws Exception {
        // the tab is chosen before the first frame, so the home pager behind it is never laid out
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).create();
        MainActivity main = controller.get();
        main.bottomBarHandler.setSelectedIndex(BottomBarHandler.PROFILE_INDEX, true);
        controller.start().resume().visible();
        // row_logout is looked up as the sign that the profile tab's views are in the activity;
        // callers use it and its sibling rows right after.
        StandIn.await(() -> main.findViewById(R.id.row_logout) != null);
        return main;
    }

    /**
     * getNextStartedActivity consumes the started intent, so consecutive calls each see only the
     * activity their own click started.
     */
    static String opened(MainActivity main, int row) {
        main.findViewById(row).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        return next.getComponent().getClassName();
    }

    @Test
    public void showsTheSignedInUsersMenu() throws Exception {
        StandIn.signIn("1001");
        MainActivity main = openProfileTab();
        // The name shown belongs to user 1001, the one signed in above.
        assertEquals("Giulia Ferri", ((TextView) main.findViewById(R.id.username)).getText().toString());
        assertEquals(View.GONE, main.findViewById(R.id.user_logged_out).getVisibility());
        // Each row is checked against its own target, one click per row, in turn.
        assertEquals(ProfileActivity.class.getName(), opened(main, R.id.row_account));
        assertEquals(ChangePasswordActivity.class.getName(), opened(main, R.id.row_change_password));
        assertEquals(CookiesPrivacyActivity.class.getName(), opened(main, R.id.row_privacy_row));
        assertEquals(NotificationSettingsActivity.class.getName(), opened(main, R.id.row_notification));
        assertEquals(ChannelMapActivity.class.getName(), opened(main, R.id.news_from));
    }

    @Test
    public void logsOutBackToAGuest() throws Exception {
        // User 1002's unread count differs from the guest's, which makes the badge change after
        // logout visible to the test.
        StandIn.signIn("1002");
        MainActivity main = openProfileTab();
        // the notifications tab's badge: the user's unread (one of the user's own, two news)
        TextView counter = main.bottomBarHandler.tabLayout.getTabAt(BottomBarHandler.NOTIFICATIONS_INDEX).getCustomView().findViewById(R.id.notifications_count);
        // The badge starts at 3: one notification of the user's own plus the two news
        // notifications.
        StandIn.await(() -> "3".equals(counter.getText().toString()));
        main.findViewById(R.id.row_logout).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Logging out takes two steps, the row click and then the confirm button in the dialog it
        // opens; without the confirm the session stays logged in.
        dialog.findViewById(R.id.user_dialog_confirm_btn).performClick();
        QualeBexSession session = QualeBexSession.getInstance(main);
        // The session read back from QualeBexSession must report logged out right after the
        // confirm click.
        assertFalse(session.isLoggedIn());
        assertEquals(View.VISIBLE, main.findViewById(R.id.user_logged_out).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.section_logout).getVisibility());
        // no "Notizie da" / "Utenti da" rows of the zone of the user who left
        assertEquals(View.GONE, main.findViewById(R.id.section_logged).getVisibility());
        // and then the guest's (the two news)
        StandIn.await(() -> "2".equals(counter.getText().toString()));
        // After logout the badge falls from 3 to 2, leaving only the news notifications that a
        // guest also gets.
        assertEquals("2", counter.getText().toString());
        // The token is read once, then the test waits until GUEST_TOKEN appears in the shared
        // preferences and reads it again. The assertion is on the second read.
        new UserCtrl(main).getToken();
        StandIn.await(() -> new PreferencesCtrl((Context) main).getSharedPreferences().getString("GUEST_TOKEN", null) != null);
        assertTrue(new UserCtrl(main).getToken().startsWith("guest-"));
    }

    @Test
    public void aGuestIsOfferedToSignIn() throws Exception {
        MainActivity main = openProfileTab();
        // A guest gets no account row, only the sign-in button.
        assertEquals(View.GONE, main.findViewById(R.id.row_account).getVisibility());
        main.findViewById(R.id.signIn_button).performClick();
        Intent sign = shadowOf(main).getNextStartedActivity();
        assertEquals(SignActivity.class.getName(), sign.getComponent().getClassName());
        // The sign-in screen is opened in login mode: IS_LOGIN_KEY is true, and the default of
        // false would make the assertion fail if the extra were missing.
        assertTrue(sign.getBooleanExtra(SignActivity.IS_LOGIN_KEY, false));
    }
}
