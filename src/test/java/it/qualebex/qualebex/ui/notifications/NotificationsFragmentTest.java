package it.qualebex.qualebex.ui.notifications;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.internal.FacebookInitProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowView;

import java.time.Duration;

import it.qualebex.qualebex.R;
import it.qualebex.qualebex.StandIn;
import it.qualebex.qualebex.ui.activities.ContentNotificationActivity;
import it.qualebex.qualebex.ui.activities.MainActivity;
import it.qualebex.qualebex.ui.activities.NotificationSettingsActivity;
import it.qualebex.qualebex.ui.activities.PublicProfileActivity;
import it.qualebex.qualebex.ui.activities.SignActivity;
import it.qualebex.qualebex.ui.content.ContentActivity;
import it.qualebex.qualebex.ui.utils.BottomBarHandler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The notifications tab of the main screen, its unread badge and each kind of row opening its target. */
@RunWith(RobolectricTestRunner.class)
public class NotificationsFragmentTest {

    @Before
    public void setUp() throws Exception {
        StandIn.setUp();
        // a device starts the providers of the manifest with the app; Robolectric leaves that to the test
        Robolectric.setupContentProvider(FacebookInitProvider.class, "it.qualebex.qualebex.FacebookInitProvider");
        // and this one has no Google Play services to give an advertising id
        shadowOf(RuntimeEnvironment.getApplication()).declareActionUnbindable("com.google.android.gms.ads.identifier.service.START");
    }

    /** Opens the main screen and its notifications tab, and waits for the list. */
    static NotificationsFragment openList(MainActivity main, int rows) throws InterruptedException {
        main.bottomBarHandler.tabLayout.getTabAt(BottomBarHandler.NOTIFICATIONS_INDEX).select();
        NotificationsFragment list = (NotificationsFragment) main.getCurrentFragment();
        StandIn.await(() -> list.adapter != null && list.adapter.getItemCount() == rows);
        list.recyclerView.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.recyclerView.layout(0, 0, 1080, 20000);
        return list;
    }

    static Intent clickRow(MainActivity main, NotificationsFragment list, int position) {
        RecyclerView.ViewHolder holder = list.recyclerView.findViewHolderForAdapterPosition(position);
        holder.itemView.findViewById(R.id.click_view).performClick();
        return shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void showsTheUnreadBadgeAndTheUsersNotifications() throws Exception {
        StandIn.signIn("1001");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TextView counter = main.bottomBarHandler.tabLayout.getTabAt(BottomBarHandler.NOTIFICATIONS_INDEX).getCustomView().findViewById(R.id.notifications_count);
        StandIn.await(() -> counter.getText().length() > 0);
        // two unread of the user's own and two unread news
        assertEquals("4", counter.getText().toString());

        NotificationsFragment list = openList(main, 9);
        // opened, the tab's badge goes
        assertFalse(counter.isShown());
        assertEquals(2, list.adapter.items.get(0).getType());
        assertEquals("Paolo Martini", list.adapter.items.get(0).getSourceUserName());
        TextView description = list.recyclerView.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.description);
        assertEquals("Concordo, la tangenziale va rifatta.", description.getText().toString());
    }

    @Test
    public void eachKindOpensItsTarget() throws Exception {
        StandIn.signIn("1001");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        NotificationsFragment list = openList(main, 9);

        // an answer to the user's comment opens the comment thread
        Intent thread = clickRow(main, list, 0);
        assertEquals(ContentNotificationActivity.class.getName(), thread.getComponent().getClassName());
        assertTrue(list.adapter.items.get(0).isRead());
        // a new follower opens the follower's profile
        Intent profile = clickRow(main, list, 1);
        assertEquals(PublicProfileActivity.class.getName(), profile.getComponent().getClassName());
        // a news notification opens the content on its site
        Intent news = clickRow(main, list, 5);
        assertEquals(ContentActivity.class.getName(), news.getComponent().getClassName());
        assertTrue(news.getStringExtra(ContentActivity.URL_KEY).endsWith("item/show/?id=101"));
    }

    @Test
    public void aGuestSeesOnlyTheNewsAndTheSettingsIconOpensTheSettings() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        NotificationsFragment list = openList(main, 4);
        for (int i = 0; i < 4; i++)
            assertEquals(0, list.adapter.items.get(i).getType());
        list.getView().findViewById(R.id.icon_notifications).performClick();
        assertEquals(NotificationSettingsActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    /** Signed in from the profile tab (the sign-in screen over the main one), the tab's list and badge are the user's. */
    @Test
    public void aSignInFromTheProfileTabBringsTheUsersListAndBadge() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        NotificationsFragment list = openList(main, 4);
        SignActivity sign = Robolectric.buildActivity(SignActivity.class).setup().get();
        // the sign-in form's answer: the session is the user's, and the sign-in screen completes
        StandIn.signIn("1001");
        sign.onComplete();
        StandIn.await(() -> list.adapter.getItemCount() == 9);
        TextView counter = main.bottomBarHandler.tabLayout.getTabAt(BottomBarHandler.NOTIFICATIONS_INDEX).getCustomView().findViewById(R.id.notifications_count);
        StandIn.await(() -> counter.isShown());
        assertEquals("4", counter.getText().toString());
    }

    /** The list pulled down at its top reloads its first page, once the spinner has moved into place as the screen draws. */
    @Test
    public void aPullAtTheTopReloadsTheList() throws Exception {
        // as on a phone, a view's animation moves on as the screen draws it, and ends in that frame
        ShadowView.setUseRealViewAnimations(true);
        try {
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            main.bottomBarHandler.tabLayout.getTabAt(BottomBarHandler.NOTIFICATIONS_INDEX).select();
            NotificationsFragment list = (NotificationsFragment) main.getCurrentFragment();
            StandIn.await(() -> list.adapter != null && list.adapter.getItemCount() == 4);
            Object first = list.adapter.items.get(0);
            View root = main.getWindow().getDecorView();
            int[] at = new int[2];
            list.swipeRefresh.getLocationInWindow(at);
            float x = at[0] + list.swipeRefresh.getWidth() / 2f, y = at[1] + 10;
            long down = SystemClock.uptimeMillis();
            for (int i = 0; i <= 11; i++) {
                MotionEvent event = MotionEvent.obtain(down, SystemClock.uptimeMillis(), i == 0 ? MotionEvent.ACTION_DOWN : i == 11 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE, x, y + Math.min(i, 10) * 30, 0);
                root.dispatchTouchEvent(event);
                event.recycle();
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            }
            // the frames the screen draws while the spinner moves into place
            for (int i = 0; i < 40; i++) {
                StandIn.drawFrame(root);
            }
            StandIn.await(() -> !list.swipeRefresh.isRefreshing());
            assertEquals(4, list.adapter.getItemCount());
            assertNotSame(first, list.adapter.items.get(0));
        } finally {
            ShadowView.setUseRealViewAnimations(false);
        }
    }
}
