/*
 * Exercises the reading-preferences screen in three tests. The first changes the slider and both
 * switches, then opens a second screen to show the choices were kept. The second shows that the
 * dark mode switch recreates the main screen opened underneath, whose home and notifications tab
 * must then load again. The third checks that turning dark mode off returns to the light device
 * setting. Night mode lives in AppCompat's static state, so setUp clears the activities it tracks
 * and tearDown restores the default mode and the activity-contexts property, keeping each test
 * apart from the others.
 */
package it.qualebex.qualebex.ui.settings;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Looper;
import android.widget.SeekBar;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.SwitchCompat;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.Collection;

import it.qualebex.qualebex.DeviceStandIn;
import it.qualebex.qualebex.R;
import it.qualebex.qualebex.StandIn;
import it.qualebex.qualebex.core.controllers.preferences.PreferencesCtrl;
import it.qualebex.qualebex.core.controllers.preferences.TextSizeCtrl;
import it.qualebex.qualebex.ui.activities.MainActivity;
import it.qualebex.qualebex.ui.fragments.BlockHomePagerFragment;
import it.qualebex.qualebex.ui.fragments.BlockPagerFragment;
import it.qualebex.qualebex.ui.notifications.NotificationsFragment;
import it.qualebex.qualebex.ui.utils.BottomBarHandler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Reading preferences: text size on the slider, dark mode and video only on Wi-Fi, kept for the next visit. */
@RunWith(RobolectricTestRunner.class)
public class PreferenceActivityTest {

    @Before
    public void setUp() throws Exception {
        StandIn.setUp();
        // AppCompat keeps the activities it applies night mode to in a static set, which outlives
        // the application Robolectric makes for each test: earlier tests' activities, never
        // destroyed, are dropped from it, as a device would have destroyed them.
        Field delegates = AppCompatDelegate.class.getDeclaredField("sActivityDelegates");
        // The field is private and static, so access checks must be lifted before reading it, and
        // get(null) works because no instance is needed.
        delegates.setAccessible(true);
        ((Collection<?>) delegates.get(null)).clear();
    }

    @After
    public void tearDown() {
        // setDefaultNightMode is static and survives the test; without this reset, a later test
        // would start in whatever mode a switch left behind.
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
        // The property is cleared so that only the test which sets it runs with per-activity
        // contexts.
        System.clearProperty("robolectric.createActivityContexts");
    }

    @Test
    public void theSliderSetsTheTextSizeAndTheSwitchesAreKept() throws Exception {
        PreferenceActivity preferences = Robolectric.buildActivity(PreferenceActivity.class).setup().get();
        assertEquals(TextSizeCtrl.TextSize.NORMAL, preferences.selectedSize);
        assertEquals(100, preferences.seekBar.getProgress());

        // the user drags the thumb to the last stop and lets go
        SeekBar.OnSeekBarChangeListener drag = shadowOf(preferences.seekBar).getOnSeekBarChangeListener();
        // The listener is given a user-made change (fromUser true) to 300, then the end of the
        // drag, as a lifted finger would give. The asserts show that 300 maps to EXTRA_LARGE,
        // while the starting 100 maps to NORMAL.
        drag.onProgressChanged(preferences.seekBar, 300, true);
        drag.onStopTrackingTouch(preferences.seekBar);
        assertEquals(300, preferences.seekBar.getProgress());
        // A new TextSizeCtrl holds none of the screen's fields, so its answer shows that the
        // choice was kept beyond the screen.
        assertEquals(TextSizeCtrl.TextSize.EXTRA_LARGE, new TextSizeCtrl(preferences).getSelectedSize());

        ((SwitchCompat) preferences.findViewById(R.id.dark_mode_switch)).performClick();
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());
        ((SwitchCompat) preferences.findViewById(R.id.wifi_switch)).performClick();
        // The value is read straight from shared preferences under the screen's key, with false as
        // the fallback, so a missing value fails the assert.
        assertTrue(new PreferencesCtrl(RuntimeEnvironment.getApplication()).getSharedPreferences().getBoolean(PreferenceActivity.VIDEO_ONLY_WIFI, false));

        // A second screen built from scratch restores its controls from what was stored, so 300
        // and two checked switches prove that all three choices were kept.
        PreferenceActivity again = Robolectric.buildActivity(PreferenceActivity.class).setup().get();
        assertEquals(300, again.seekBar.getProgress());
        assertTrue(((SwitchCompat) again.findViewById(R.id.dark_mode_switch)).isChecked());
        assertTrue(((SwitchCompat) again.findViewById(R.id.wifi_switch)).isChecked());
    }

    /**
     * The dark mode switch restarts the main screen under the options; back
     * there, its home shows its blocks and its notifications tab (opened before) its list.
     */
    @Test
    public void afterTheDarkModeSwitchHomeAndNotificationsLoad() throws Exception {
        DeviceStandIn.setUp();
        // The controller is kept, not just the activity, so the main screen can be paused, stopped
        // and restarted around the options screen as a back stack would do.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        main.get().bottomBarHandler.tabLayout.getTabAt(BottomBarHandler.NOTIFICATIONS_INDEX).select();
        // A loaded list is waited for here, so that after recreation the notifications tab is one
        // that had already been opened.
        StandIn.await(() -> main.get().getCurrentFragment() instanceof NotificationsFragment && ((NotificationsFragment) main.get().getCurrentFragment()).adapter != null && ((NotificationsFragment) main.get().getCurrentFragment()).adapter.getItemCount() > 0);
        main.get().bottomBarHandler.tabLayout.getTabAt(BottomBarHandler.PROFILE_INDEX).select();
        StandIn.await(() -> main.get().getCurrentFragment().getView() != null);
        StandIn.tap(main.get().getCurrentFragment().requireView().findViewById(R.id.row_ui_options));
        Intent options = shadowOf(main.get()).getNextStartedActivity();
        // The options screen is built from the intent started by the profile row. Main is paused
        // before the options screen is set up and stopped after it, the order a device follows
        // when one activity covers another.
        main.pause();
        ActivityController<PreferenceActivity> preferences = Robolectric.buildActivity(PreferenceActivity.class, options).setup();
        main.stop();

        // This reference is kept for comparison: after the switch, the controller hands back a
        // different MainActivity, which shows that the main screen was recreated.
        MainActivity before = main.get();
        StandIn.tap(preferences.get().findViewById(R.id.dark_mode_switch));
        // Idling the main looper lets the work the switch posted finish before the identity check.
        shadowOf(Looper.getMainLooper()).idle();
        assertNotSame(before, main.get());
        // Back closes the options screen, which is then torn down; main is restarted and resumed,
        // as a return to it would do.
        preferences.get().onBackPressed();
        preferences.pause().stop().destroy();
        main.restart().resume();

        MainActivity again = main.get();
        BlockHomePagerFragment home = again.getHomePager();
        // Home counts as loaded once its first pager page has a fragment with a view. Each null
        // check guards the next dereference, since these pieces appear one after another.
        StandIn.await(() -> home.pagerListeners[0] != null && ((BlockPagerFragment) home.pagerListeners[0]).adapter != null
                && ((BlockPagerFragment) home.pagerListeners[0]).adapter.fragments.get(0) != null && ((BlockPagerFragment) home.pagerListeners[0]).adapter.fragments.get(0).getView() != null);
        StandIn.reach(((BlockPagerFragment) home.pagerListeners[0]).adapter.fragments.get(0).requireView().findViewById(R.id.item_single_title));
        again.bottomBarHandler.tabLayout.getTabAt(BottomBarHandler.NOTIFICATIONS_INDEX).select();
        StandIn.await(() -> again.getCurrentFragment() instanceof NotificationsFragment && ((NotificationsFragment) again.getCurrentFragment()).adapter != null && ((NotificationsFragment) again.getCurrentFragment()).adapter.getItemCount() > 0);
        // Four rows is the same count that a guest's list has in the notifications tab tests.
        assertEquals(4, ((NotificationsFragment) again.getCurrentFragment()).adapter.getItemCount());
    }

    /** Dark mode turned off again follows the device, which is light: the screen is light again. */
    @Test
    public void theDarkModeSwitchTurnedOffFollowsTheLightDevice() throws Exception {
        // as on a phone, each screen has resources of its own, apart from the application's
        System.setProperty("robolectric.createActivityContexts", "true");
        // With per-activity contexts turned on just above, the screen's own resources take the new
        // night mode, so its configuration shows the switch's effect.
        ActivityController<PreferenceActivity> preferences = Robolectric.buildActivity(PreferenceActivity.class).setup();
        StandIn.tap(preferences.get().findViewById(R.id.dark_mode_switch));
        shadowOf(Looper.getMainLooper()).idle();
        // uiMode packs several fields into one int. Masking with UI_MODE_NIGHT_MASK keeps only the
        // night bits, so a dark screen of normal type compares equal to UI_MODE_NIGHT_YES.
        assertEquals(Configuration.UI_MODE_NIGHT_YES, preferences.get().getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK);
        StandIn.tap(preferences.get().findViewById(R.id.dark_mode_switch));
        shadowOf(Looper.getMainLooper()).idle();
        // The second tap goes back to following the system, and this device is light, so the night
        // bits now read UI_MODE_NIGHT_NO.
        assertEquals(Configuration.UI_MODE_NIGHT_NO, preferences.get().getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK);
    }
}
