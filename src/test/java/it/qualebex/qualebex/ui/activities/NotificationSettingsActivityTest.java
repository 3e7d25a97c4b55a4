/*
 * Drives the notification settings screen through Robolectric and checks both the screen's rows
 * and the records that StandIn.server returns. open builds and resumes the screen, then waits
 * until its loads have settled. device reads back the registration kept under the app's push
 * token, and subscribed reads the newsletter flag kept under a user id. Each test starts from
 * StandIn.setUp. The first test reopens the screen to show that its choices come back from the
 * server and not from the instance that made them.
 */
package it.qualebex.qualebex.ui.activities;

import android.Manifest;
import android.content.pm.PackageManager;
import android.view.View;

import com.facebook.internal.FacebookInitProvider;
import com.google.firebase.messaging.FirebaseMessaging;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import it.qualebex.qualebex.R;
import it.qualebex.qualebex.StandIn;
import it.qualebex.qualebex.core.controllers.PushNotificationCtrl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The notification settings: push on and off, the national ("Today") notifications and the newsletter. */
@RunWith(RobolectricTestRunner.class)
public class NotificationSettingsActivityTest {

    @Before
    public void setUp() throws Exception {
        StandIn.setUp();
        // Robolectric's setupContentProvider creates Facebook's init provider under this authority
        // and attaches it before any screen is built.
        Robolectric.setupContentProvider(FacebookInitProvider.class, "it.qualebex.qualebex.FacebookInitProvider");
    }

    static NotificationSettingsActivity open() throws InterruptedException {
        // setup() takes the screen through create, start and resume, so its requests are already
        // under way when the wait begins.
        NotificationSettingsActivity settings = Robolectric.buildActivity(NotificationSettingsActivity.class).setup().get();
        // the newsletter row is enabled once the server answered; the progress hides once the preferences came
        StandIn.await(() -> settings.newsLetterRow.button.isEnabled()
                && (!PushNotificationCtrl.isEnabled(settings) || settings.progressContainer.getVisibility() == View.GONE));
        return settings;
    }

    /** The device's registration on the server, by the push token the app sent. */
    static JSONObject device() throws Exception {
        // Devices are stored by push token, and getResult reads the token task's result, so this
        // finds exactly the registration the app sent with that token.
        return StandIn.server("notifications").getJSONObject("devices").getJSONObject(FirebaseMessaging.getInstance().getToken().getResult());
    }

    static boolean subscribed(String user) {
        try {
            // optBoolean gives false for a user with no entry, so an unsubscribed user and one
            // never seen read the same.
            return StandIn.server("notifications").getJSONObject("newsletter").optBoolean(user);
        } catch (Exception e) {
            // A failure reading the server, such as no newsletter object yet, counts as not
            // subscribed, so a wait built on this stays false instead of throwing.
            return false;
        }
    }

    @Test
    public void turningPushOnRegistersTheDeviceAndTheTodayRowFollowsTheServer() throws Exception {
        StandIn.signIn("1001");
        // With the permission granted up front, the click turns push on directly, and there is no
        // system request to answer.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        NotificationSettingsActivity settings = open();
        // While push is off, the national row starts locked.
        assertFalse(settings.todayRow.button.isEnabled());

        settings.globalRow.button.performClick();
        // The row is checked only after the server has answered, so the registration can be read
        // straight after.
        StandIn.await(() -> settings.todayRow.button.isChecked());
        assertTrue(PushNotificationCtrl.isEnabled(settings));
        JSONObject device = device();
        assertTrue(device.getBoolean("on"));
        assertEquals("1001", device.getString("user"));
        assertEquals("gcm", device.getString("service"));
        assertTrue(settings.todayRow.button.isEnabled());

        // national news off: the server keeps it for the next visit
        settings.todayRow.button.performClick();
        // Waiting for the progress to hide makes sure the change has reached the server before a
        // second screen reads it.
        StandIn.await(() -> settings.progressContainer.getVisibility() == View.GONE);
        // A fresh screen loads both rows from the saved state, so its checks show only what
        // persisted.
        NotificationSettingsActivity again = open();
        assertTrue(again.globalRow.button.isChecked());
        assertFalse(again.todayRow.button.isChecked());

        // push off: the device is turned off on the server and the today row locked
        again.globalRow.button.performClick();
        StandIn.await(() -> !again.todayRow.button.isEnabled());
        assertFalse(PushNotificationCtrl.isEnabled(again));
        // Reads the same token's record again; it now has on set to false.
        assertFalse(device().getBoolean("on"));
    }

    @Test
    public void aDeniedPermissionLeavesPushOff() throws Exception {
        // No permission is granted in this test, so the click asks the system for it instead of
        // registering.
        NotificationSettingsActivity settings = open();
        settings.globalRow.button.performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(settings).getLastRequestedPermission();
        // Robolectric never answers a permission request on its own, so the denial is fed back
        // under the request's own code.
        settings.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        StandIn.await(() -> settings.progressContainer.getVisibility() == View.GONE);
        // A denial shows the notification_system string as a toast.
        assertEquals(settings.getString(R.string.notification_system), ShadowToast.getTextOfLatestToast());
        assertFalse(PushNotificationCtrl.isEnabled(settings));
        assertFalse(settings.globalRow.button.isChecked());
    }

    @Test
    public void theNewsletterIsReadAndChangedForASignedInUser() throws Exception {
        StandIn.signIn("1002");
        NotificationSettingsActivity settings = open();
        StandIn.await(() -> settings.newsLetterRow.button.isEnabled());
        assertFalse(settings.newsLetterRow.button.isChecked());

        // Clicking the unchecked row subscribes user 1002 on the server.
        settings.newsLetterRow.button.performClick();
        StandIn.await(() -> subscribed("1002"));
        assertTrue(subscribed("1002"));
        // A newly opened screen shows the subscription as loaded from the server.
        assertTrue(open().newsLetterRow.button.isChecked());
    }

    @Test
    public void aGuestHasNoNewsletterRow() throws Exception {
        assertEquals(View.GONE, open().newsLetterRow.getVisibility());
    }
}
