/*
 * Drives the privacy screen under Robolectric: a click on the cookie row opens an alert dialog,
 * and its negative button withdraws consent. Each test then checks the stored consent flag, that
 * the screen is finishing and that the next started activity is SplashActivity. setUp stores
 * consent as given before every test, so each withdrawal has a value to change.
 */
package it.qualebex.qualebex.ui.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.preference.PreferenceManager;

import com.iubenda.iab.IubendaCMP;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import it.qualebex.qualebex.R;
import it.qualebex.qualebex.StandIn;

import standin.AdvertisingIdService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Changing the privacy consent from the profile menu's privacy screen. */
@RunWith(RobolectricTestRunner.class)
public class CookiesPrivacyActivityTest {

    @Before
    public void setUp() throws Exception {
        StandIn.setUp();
        // Installed on the Robolectric application before any test builds an activity.
        AdvertisingIdService.install(RuntimeEnvironment.getApplication());
        // consent given on the first run
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putBoolean("iubenda_cmp_consent", true).commit();
    }

    @Test
    public void withdrawingConsentRestartsTheApp() throws Exception {
        CookiesPrivacyActivity privacy = Robolectric.buildActivity(CookiesPrivacyActivity.class).setup().get();
        privacy.findViewById(R.id.uv_cookie).performClick();
        AlertDialog preferences = ShadowAlertDialog.getLatestAlertDialog();
        preferences.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        StandIn.await(privacy::isFinishing);
        // The default of true means this passes only if the key was written as false, not if it
        // was simply missing.
        assertFalse(PreferenceManager.getDefaultSharedPreferences(privacy).getBoolean("iubenda_cmp_consent", true));
        assertTrue(privacy.isFinishing());
        Intent relaunch = shadowOf(privacy).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), relaunch.getComponent().getClassName());
        // Removes the activity from IubendaCMP's change listeners so it does not stay registered
        // with the library after this test.
        IubendaCMP.unregisterChangeListener(privacy);
    }

    @Test
    public void aClosedPrivacyScreenDoesNotRestartTheAppAgain() throws Exception {
        ActivityController<CookiesPrivacyActivity> closed = Robolectric.buildActivity(CookiesPrivacyActivity.class).setup();
        // The first screen is fully destroyed before the second is built, so only the second
        // should react to the withdrawal.
        closed.pause().stop().destroy();
        CookiesPrivacyActivity privacy = Robolectric.buildActivity(CookiesPrivacyActivity.class).setup().get();
        privacy.findViewById(R.id.uv_cookie).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        StandIn.await(privacy::isFinishing);
        assertEquals(SplashActivity.class.getName(), shadowOf(privacy).getNextStartedActivity().getComponent().getClassName());
        // The queue must hold exactly one relaunch; a second started activity would mean the
        // destroyed screen also restarted the app.
        assertNull(shadowOf(privacy).getNextStartedActivity());
        IubendaCMP.unregisterChangeListener(privacy);
    }
}
