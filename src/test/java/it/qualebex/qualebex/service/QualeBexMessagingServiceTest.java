/*
 * Hands push messages to QualeBexMessagingService as Firebase would, by building the service with
 * Robolectric and calling onMessageReceived, then reads what the NotificationManager shadow
 * received. receive builds each message with a fixed title and body plus an optional JSON data
 * field, whose type and ids decide where the notification leads. open replays a notification's
 * content intent into MainActivity and waits for the activity that MainActivity starts next. Push
 * is switched on or off through the NOTIFICATIONS_ENABLED preference before messages arrive. The
 * manager's list accumulates within a test, so a later receive also returns the earlier
 * notifications.
 */
package it.qualebex.qualebex.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.facebook.internal.FacebookInitProvider;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import it.qualebex.qualebex.StandIn;
import it.qualebex.qualebex.core.controllers.preferences.PreferencesCtrl;
import it.qualebex.qualebex.ui.activities.ContentNotificationActivity;
import it.qualebex.qualebex.ui.activities.MainActivity;
import it.qualebex.qualebex.ui.activities.PublicProfileActivity;
import it.qualebex.qualebex.ui.content.ContentActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A push message handed in as the Firebase host does, shown, and opened from the notification shade. */
@RunWith(RobolectricTestRunner.class)
public class QualeBexMessagingServiceTest {

    @Before
    public void setUp() throws Exception {
        StandIn.setUp();
        // The Facebook provider is created by hand before any activity is built here.
        Robolectric.setupContentProvider(FacebookInitProvider.class, "it.qualebex.qualebex.FacebookInitProvider");
        // Robolectric is told the advertising-id service action cannot be bound, so a bind attempt
        // for it fails instead of connecting.
        shadowOf(RuntimeEnvironment.getApplication()).declareActionUnbindable("com.google.android.gms.ads.identifier.service.START");
    }

    static void setPushEnabled(boolean enabled) {
        // Uses commit, not apply, so the flag is written before the next message is handled.
        new PreferencesCtrl(RuntimeEnvironment.getApplication()).getEditor().putBoolean("NOTIFICATIONS_ENABLED", enabled).commit();
    }

    /** Hands the message to the service and returns the notifications shown. */
    static Notification[] receive(String data) {
        // The sender, title and body are the same for every message; only the optional data field
        // varies between tests.
        RemoteMessage.Builder message = new RemoteMessage.Builder("1234567890@fcm.googleapis.com")
                .addData("title", "VeronaSera").addData("body", "Incidente sulla tangenziale sud");
        if (data != null)
            message.addData("data", data);
        // A new service instance handles each message, and the notifications are read straight
        // after the call without any waiting.
        Robolectric.buildService(QualeBexMessagingService.class).create().get().onMessageReceived(message.build());
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(manager).getAllNotifications().toArray(new Notification[0]);
    }

    /** Taps the notification: the main screen starts with its intent and opens what it points at. */
    static Intent open(Notification notification) throws InterruptedException {
        // The PendingIntent shadow returns the intent it wraps, which is what a tap in the shade
        // would deliver to MainActivity.
        Intent intent = shadowOf(notification.contentIntent).getSavedIntent();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        Intent[] started = new Intent[1];
        // The assignment inside the condition keeps the intent that was found, because
        // getNextStartedActivity removes an intent from the queue as it returns it.
        StandIn.await(() -> (started[0] = shadowOf(main).getNextStartedActivity()) != null);
        return started[0];
    }

    @Test
    public void showsThePushAndOpensItsContent() throws Exception {
        setPushEnabled(true);
        // Type 0 with an id and a domain points at an article; the notification is expected on
        // channel my_channel_01.
        Notification[] shown = receive("{\"type\": 0, \"id\": \"102\", \"domain\": \"qualebex-veronasera\"}");
        assertEquals(1, shown.length);
        assertEquals("VeronaSera", shown[0].extras.getString(Notification.EXTRA_TITLE));
        assertEquals("my_channel_01", shown[0].getChannelId());

        Intent content = open(shown[0]);
        assertEquals(ContentActivity.class.getName(), content.getComponent().getClassName());
        // The content URL ends with item/show/?id= followed by the pushed id, here 102.
        assertTrue(content.getStringExtra(ContentActivity.URL_KEY).endsWith("item/show/?id=102"));
    }

    @Test
    public void aCommentPushOpensTheThreadAndAFollowerPushTheProfile() throws Exception {
        setPushEnabled(true);
        // Type 2 carries a comment id and leads to the comment thread; type 3 carries only a user
        // id and leads to that user's profile.
        receive("{\"type\": 2, \"id\": \"101\", \"domain\": \"qualebex-veronasera\", \"comment_id\": \"c-501\"}");
        receive("{\"type\": 3, \"user_id\": \"1003\"}");
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        Notification[] shown = shadowOf(manager).getAllNotifications().toArray(new Notification[0]);
        assertEquals(2, shown.length);
        Intent[] targets = {open(shown[0]), open(shown[1])};
        // Sorting by class name removes any dependence on the manager's order:
        // ContentNotificationActivity sorts before PublicProfileActivity, so the thread is always
        // at index 0.
        java.util.Arrays.sort(targets, java.util.Comparator.comparing(target -> target.getComponent().getClassName()));
        assertEquals(ContentNotificationActivity.class.getName(), targets[0].getComponent().getClassName());
        assertEquals(PublicProfileActivity.class.getName(), targets[1].getComponent().getClassName());
        // the thread shows the title of its article
        ContentNotificationActivity thread = Robolectric.buildActivity(ContentNotificationActivity.class, targets[0]).setup().get();
        assertEquals("Incidente sulla tangenziale sud, traffico in tilt all'ora di punta", ((android.widget.TextView) thread.findViewById(it.qualebex.qualebex.R.id.title)).getText().toString());
    }

    @Test
    public void dropsMessagesWhilePushIsOffAndShowsOneWithoutDataAsIs() throws Exception {
        setPushEnabled(false);
        // With push off the message is dropped before anything is posted, so the manager's list is
        // still empty.
        assertEquals(0, receive("{\"type\": 0, \"id\": \"102\"}").length);
        setPushEnabled(true);
        // A message without a data field still produces one notification, and its tap intent
        // targets MainActivity itself.
        Notification[] shown = receive(null);
        assertEquals(1, shown.length);
        assertEquals(MainActivity.class.getName(), shadowOf(shown[0].contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void aPushReloadsTheOpenNotificationList() throws Exception {
        setPushEnabled(true);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Selecting the notifications tab makes NotificationsFragment the current fragment, which
        // then loads its list.
        main.bottomBarHandler.tabLayout.getTabAt(it.qualebex.qualebex.ui.utils.BottomBarHandler.NOTIFICATIONS_INDEX).select();
        it.qualebex.qualebex.ui.notifications.NotificationsFragment list = (it.qualebex.qualebex.ui.notifications.NotificationsFragment) main.getCurrentFragment();
        // The first load yields four entries. The adapter is then emptied by hand, so seeing four
        // again after the push shows that the push reloaded the list.
        StandIn.await(() -> list.adapter != null && list.adapter.getItemCount() == 4);
        list.adapter.clear();
        receive("{\"type\": 0, \"id\": \"102\", \"domain\": \"qualebex-veronasera\"}");
        StandIn.await(() -> list.adapter.getItemCount() == 4);
        assertEquals(4, list.adapter.getItemCount());
    }
}
