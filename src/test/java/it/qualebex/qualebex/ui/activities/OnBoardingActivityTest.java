/*
 * Walks the first-run onboarding screen through Robolectric: the consent gate on its first page,
 * the skip to sign-up and on to the main screen, and the push registration from its second page.
 * Each test starts from StandIn.firstStart with the advertising-id service installed. open waits
 * until the pager holds both page views, and only then can page look one up by its title. open
 * adds each screen it builds to opened, so tearDown can take it off IubendaCMP's change listeners.
 * Two tests store the consent preference before opening, which skips the dialog; the first test
 * leaves it unset so the dialog appears.
 */
package it.qualebex.qualebex.ui.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.iubenda.iab.IubendaCMP;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import it.qualebex.qualebex.MainAppLauncher;
import it.qualebex.qualebex.R;
import it.qualebex.qualebex.StandIn;
import it.qualebex.qualebex.core.controllers.preferences.PreferencesCtrl;
import it.qualebex.qualebex.dataAdapters.OnBoardingAdapter;

import standin.AdvertisingIdService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The first run's onboarding, its consent gate and its skip to sign-in and on to the main screen. */
@RunWith(RobolectricTestRunner.class)
public class OnBoardingActivityTest {

    /**
     * Unregisters every screen that open built, so none of them hears consent changes made by a
     * later test.
     */
    @After
    public void tearDown() {
        // the consent stand-in keeps its listeners across tests, as a process keeps them
        for (OnBoardingActivity activity : opened)
            IubendaCMP.unregisterChangeListener(activity);
    }

    /**
     * open adds to this and tearDown reads it.
     */
    static final java.util.List<OnBoardingActivity> opened = new java.util.ArrayList<>();

    @Before
    public void setUp() throws Exception {
        StandIn.firstStart();
        // Installs the advertising-id service on the application before any screen is built.
        AdvertisingIdService.install(RuntimeEnvironment.getApplication());
    }

    static OnBoardingActivity open() throws Exception {
        OnBoardingActivity onBoarding = Robolectric.buildActivity(OnBoardingActivity.class).setup().get();
        opened.add(onBoarding);
        // Both page views exist only once the adapter has created them, and page needs them to
        // find a page by its title.
        StandIn.await(() -> onBoarding.pager.getChildCount() == 2);
        return onBoarding;
    }

    /** The pager's view of page i, known by its title. */
    static View page(OnBoardingActivity onBoarding, int i) {
        // A ViewPager's child order need not follow the adapter's positions, so the page is
        // matched by the title the adapter gives item i.
        String title = ((OnBoardingAdapter) onBoarding.pager.getAdapter()).items.get(i).getTitle();
        for (int c = 0; c < onBoarding.pager.getChildCount(); c++) {
            View page = onBoarding.pager.getChildAt(c);
            if (title.equals(((TextView) page.findViewById(R.id.onboarding_title)).getText().toString()))
                return page;
        }
        // Reached when no child shows that title, for example when the page's view has not been
        // created.
        throw new AssertionError("no page " + i);
    }

    @Test
    public void asksConsentBeforeTheFirstPageThenRelaunches() throws Exception {
        OnBoardingActivity onBoarding = open();
        // With no stored consent, the first page's button does not advance: the pager stays on
        // page 0 and a consent dialog opens instead.
        page(onBoarding, 0).findViewById(R.id.onboarding_confirm_btn_container).performClick();
        assertEquals(0, onBoarding.pager.getCurrentItem());
        AlertDialog consent = ShadowAlertDialog.getLatestAlertDialog();
        // Accepting writes iubenda_cmp_consent to the default preferences; the wait holds until
        // the key exists, and then its value must be true.
        consent.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        StandIn.await(() -> PreferenceManager.getDefaultSharedPreferences(onBoarding).contains("iubenda_cmp_consent"));
        assertTrue(PreferenceManager.getDefaultSharedPreferences(onBoarding).getBoolean("iubenda_cmp_consent", false));
        // After accepting, the app restarts at the splash screen instead of moving the pager.
        Intent relaunch = shadowOf(onBoarding).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), relaunch.getComponent().getClassName());
        // Sets MainAppLauncher's navigate-from-CMP flag back to false, so later tests start with
        // it off.
        MainAppLauncher.setIsNavigateFromCMP(false);
    }

    /** The consent screen, which a start after the onboarding opens while consent is unanswered, shows the site's logo. */
    @Test
    public void theConsentScreenShowsTheSitesLogo() throws Exception {
        // Built directly, with no onboarding before it.
        CMPActivity cmp = Robolectric.buildActivity(CMPActivity.class).setup().get();
        ImageView logo = cmp.findViewById(R.id.headline_logo);
        // The logo's drawable can arrive after setup returns, so the test waits for it before
        // checking.
        StandIn.await(() -> logo.getDrawable() != null);
        assertNotNull(logo.getDrawable());
        // This screen is not in opened, so it is unregistered here.
        IubendaCMP.unregisterChangeListener(cmp);
    }

    @Test
    public void skipsNotificationsToSignInThenToTheMainScreen() throws Exception {
        // commit writes synchronously, so the consent is in place before the screen reads it.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putBoolean("iubenda_cmp_consent", true).commit();
        OnBoardingActivity onBoarding = open();
        page(onBoarding, 0).findViewById(R.id.onboarding_confirm_btn_container).performClick();
        // With consent stored, no dialog opens; Robolectric clears its latest dialog between
        // tests, so null here means none was shown in this test.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        StandIn.await(() -> onBoarding.pager.getCurrentItem() == 1);
        assertEquals(1, onBoarding.pager.getCurrentItem());
        page(onBoarding, 1).findViewById(R.id.onboarding_skip).performClick();
        assertTrue(onBoarding.isFinishing());
        // The skip stores SplashActivity.SHOWED_ON_BOARDING as true in the app's preferences.
        assertTrue(new PreferencesCtrl(RuntimeEnvironment.getApplication()).getSharedPreferences().getBoolean(SplashActivity.SHOWED_ON_BOARDING, false));
        Intent signIntent = shadowOf(onBoarding).getNextStartedActivity();
        assertEquals(SignActivity.class.getName(), signIntent.getComponent().getClassName());
        // With a default of true, this passes only when the intent carries IS_LOGIN_KEY set to
        // false, which opens the sign screen on sign-up.
        assertFalse(signIntent.getBooleanExtra(SignActivity.IS_LOGIN_KEY, true));

        // The sign screen is built from the very intent that onboarding started.
        SignActivity sign = Robolectric.buildActivity(SignActivity.class, signIntent).setup().get();
        StandIn.await(() -> sign.findViewById(R.id.signup_skip_btn) != null);
        sign.findViewById(R.id.signup_skip_btn).performClick();
        assertTrue(sign.isFinishing());
        // Skipping sign-up finishes the sign screen and starts MainActivity.
        assertEquals(MainActivity.class.getName(), shadowOf(sign).getNextStartedActivity().getComponent().getClassName());
    }

    /** The notifications page's button registers the device for push, then goes on to sign-in. */
    @Test
    public void enablesNotificationsThenGoesToSignIn() throws Exception {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putBoolean("iubenda_cmp_consent", true).commit();
        // The granted permission lets the second page's button register without a permission
        // request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.POST_NOTIFICATIONS);
        OnBoardingActivity onBoarding = open();
        page(onBoarding, 0).findViewById(R.id.onboarding_confirm_btn_container).performClick();
        StandIn.await(() -> onBoarding.pager.getCurrentItem() == 1);
        // The second page's confirm button registers for push and then finishes onboarding.
        page(onBoarding, 1).findViewById(R.id.onboarding_confirm_btn_container).performClick();
        StandIn.await(onBoarding::isFinishing);
        assertEquals(SignActivity.class.getName(), shadowOf(onBoarding).getNextStartedActivity().getComponent().getClassName());
        org.json.JSONObject devices = StandIn.server("notifications").getJSONObject("devices");
        // Exactly one device registration exists: the one this run made.
        assertEquals(1, devices.length());
        // keys().next() takes that single key, whatever token it holds.
        assertTrue(devices.getJSONObject(devices.keys().next()).getBoolean("on"));
    }
}
