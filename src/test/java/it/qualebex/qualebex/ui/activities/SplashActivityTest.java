/*
 * Drives SplashActivity under Robolectric through two launches: one that hands over to
 * MainActivity, and one where the server's minimum app version stops the app behind a dialog.
 * setUp prepares a first start with StandIn, then marks onboarding as seen and consent as given,
 * so each launch skips those screens. The second test changes shared server state and restores it
 * in a finally block, so tests that run later still see the earlier minimum version.
 */
package it.qualebex.qualebex.ui.activities;

import android.app.AlertDialog;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import it.qualebex.qualebex.R;
import it.qualebex.qualebex.StandIn;
import it.qualebex.qualebex.core.controllers.preferences.PreferencesCtrl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The launcher screen, as the app starts, against the stand-in news server. */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Before
    public void setUp() throws Exception {
        StandIn.firstStart();
        // a run after onboarding, with consent already given
        new PreferencesCtrl(RuntimeEnvironment.getApplication()).getEditor().putBoolean(SplashActivity.SHOWED_ON_BOARDING, true).commit();
        // commit writes synchronously, so both flags are stored before any test builds the
        // activity.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putBoolean("iubenda_cmp_consent", true).commit();
    }

    @Test
    public void reachesMainActivity() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The splash starts the next screen asynchronously after setup, so the test polls until an
        // intent is queued; peek leaves it in the queue for getNextStartedActivity on the next
        // line.
        StandIn.await(() -> shadowOf(splash).peekNextStartedActivity() != null);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // The splash calls finish after starting MainActivity, so back navigation cannot return to
        // it.
        assertTrue(splash.isFinishing());
    }

    @Test
    public void showsTheServersDialogForAnUnsupportedVersion() throws Exception {
        // Raises the server's min_app_version to 8.0 so that the running app counts as
        // unsupported.
        StandIn.server("set", "key", "min_app_version", "value", "8.0");
        try {
            SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
            StandIn.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals("Aggiornamento necessario", ((TextView) dialog.findViewById(R.id.dialog_title)).getText().toString());
            // While the update dialog is shown, no activity has been started.
            assertNull(shadowOf(splash).getNextStartedActivity());
        } finally {
            // Puts back 7.0.0 even when an assertion fails, because the server keeps this value
            // across tests.
            StandIn.server("set", "key", "min_app_version", "value", "7.0.0");
        }
    }
}
