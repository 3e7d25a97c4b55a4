package it.qualebex.qualebex.ui.settings;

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

import java.lang.reflect.Field;
import java.util.Collection;

import it.qualebex.qualebex.R;
import it.qualebex.qualebex.StandIn;
import it.qualebex.qualebex.core.controllers.preferences.PreferencesCtrl;
import it.qualebex.qualebex.core.controllers.preferences.TextSizeCtrl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J41: reading preferences: text size on the slider, dark mode and video only on Wi-Fi, kept for the next visit. */
@RunWith(RobolectricTestRunner.class)
public class PreferenceActivityTest {

    @Before
    public void setUp() throws Exception {
        StandIn.setUp();
        // AppCompat keeps the activities it applies night mode to in a static set, which outlives
        // the application Robolectric makes for each test: earlier tests' activities, never
        // destroyed, are dropped from it, as a device would have destroyed them.
        Field delegates = AppCompatDelegate.class.getDeclaredField("sActivityDelegates");
        delegates.setAccessible(true);
        ((Collection<?>) delegates.get(null)).clear();
    }

    @After
    public void tearDown() {
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
    }

    @Test
    public void theSliderSetsTheTextSizeAndTheSwitchesAreKept() throws Exception {
        PreferenceActivity preferences = Robolectric.buildActivity(PreferenceActivity.class).setup().get();
        assertEquals(TextSizeCtrl.TextSize.NORMAL, preferences.selectedSize);
        assertEquals(100, preferences.seekBar.getProgress());

        // the user drags the thumb to the last stop and lets go
        SeekBar.OnSeekBarChangeListener drag = shadowOf(preferences.seekBar).getOnSeekBarChangeListener();
        drag.onProgressChanged(preferences.seekBar, 300, true);
        drag.onStopTrackingTouch(preferences.seekBar);
        assertEquals(300, preferences.seekBar.getProgress());
        assertEquals(TextSizeCtrl.TextSize.EXTRA_LARGE, new TextSizeCtrl(preferences).getSelectedSize());

        ((SwitchCompat) preferences.findViewById(R.id.dark_mode_switch)).performClick();
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());
        ((SwitchCompat) preferences.findViewById(R.id.wifi_switch)).performClick();
        assertTrue(new PreferencesCtrl(RuntimeEnvironment.getApplication()).getSharedPreferences().getBoolean(PreferenceActivity.VIDEO_ONLY_WIFI, false));

        PreferenceActivity again = Robolectric.buildActivity(PreferenceActivity.class).setup().get();
        assertEquals(300, again.seekBar.getProgress());
        assertTrue(((SwitchCompat) again.findViewById(R.id.dark_mode_switch)).isChecked());
        assertTrue(((SwitchCompat) again.findViewById(R.id.wifi_switch)).isChecked());
    }
}
