/*
 * Tests the ads on the home pager. setUp opens the home through HomeBlocks and starts the consent
 * analytics, which the DMP assertions depend on. The tests swipe to the first ADVERT block and
 * check what its web view loads when shown and after the page is swiped away. They drive the ad's
 * JavaScript bridge, whose messages are stored as DMP data in QualeBexSession, and homeAds then
 * fetches the home's ads, whose list reflects that data. The last test checks that context calls
 * reach the DMP web view as a script and that showAlert starts DmpActivity.
 */
package it.qualebex.qualebex.ui.fragments.blocks;

import android.content.Intent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import it.qualebex.network.CoreController;
import it.qualebex.qualebex.MainAppLauncher;
import it.qualebex.qualebex.StandIn;
import it.qualebex.qualebex.core.controllers.AdCtrl;
import it.qualebex.qualebex.core.models.AdResponse;
import it.qualebex.qualebex.service.DMPJSInterface;
import it.qualebex.qualebex.ui.activities.DmpActivity;
import it.qualebex.qualebex.ui.activities.MainActivity;
import it.qualebex.qualebex.utils.QualeBexSession;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The home's ads from the stand-in ad server, shown as ad pages of the home pager. */
@RunWith(RobolectricTestRunner.class)
public class AdvertFragmentTest {

    /**
     * The application cast to MainAppLauncher; it gives the tests the DMP interface, the session
     * context and the started-intent shadow.
     */
    MainAppLauncher app;
    MainActivity main;

    @Before
    public void setUp() throws Exception {
        StandIn.setUp();
        app = (MainAppLauncher) RuntimeEnvironment.getApplication();
        // The home is opened before consent is given, so the consent call comes after MainActivity
        // exists.
        main = HomeBlocks.open();
        // consent given: the DMP page, which asks for the advertising id
        app.initConsentAnalytics();
    }

    /** The home's ad request, as the home page sends it with its blocks' request. */
    List<AdResponse> homeAds() throws InterruptedException {
        List<AdResponse> ads = new ArrayList<>();
        // A one-element array, so the anonymous callback can set the flag that the enclosing
        // lambda reads.
        boolean[] done = {false};
        // The callback is asynchronous, so results are collected into ads and the method returns
        // only after done is set.
        new AdCtrl(main).getHome("https://www.veronasera.it/~shared/do/api/mobile-app/", new CoreController.ParsedResponse<List<AdResponse>>() {
            @Override
            public void onSuccess(List<AdResponse> parsed) {
                ads.addAll(parsed);
                done[0] = true;
            }

            @Override
            public void onError(String message) {
                // An error also sets done, so the wait ends and the method returns an empty list
                // instead of hanging.
                done[0] = true;
            }
        });
        StandIn.await(() -> done[0]);
        return ads;
    }

    @Test
    public void showsTheHomeAdFromTheAdServer() throws Exception {
        AdvertFragment page = (AdvertFragment) HomeBlocks.swipeTo(main, "ADVERT");
        // The ad's markup is loaded as data with a base URL; the check looks for the ad's text
        // within that data.
        assertTrue(shadowOf(page.webView).getLastLoadDataWithBaseURL().data.contains("Pubblicità: negozio di esempio"));
        assertFalse(page.hidden);

        HomeBlocks.swipe(main);
        // Swiping to the next block hides the ad page and loads a blank page into its web view.
        assertTrue(page.hidden);
        assertEquals("about:blank", shadowOf(page.webView).getLastLoadedUrl());
    }

    @Test
    public void theDmpDataTheAdsKeepChoosesTheNextAds() throws Exception {
        AdvertFragment page = (AdvertFragment) HomeBlocks.swipeTo(main, "ADVERT");
        // the ad's script, through its bridge
        AdvertFragment.AdvertJSInterface bridge = page.new AdvertJSInterface();
        bridge.postMessage("{\"segments\":[\"sport\"]}");
        // The message is stored unchanged as the session's DMP value.
        assertEquals("{\"segments\":[\"sport\"]}", QualeBexSession.getInstance(app).getDmp(app));

        List<AdResponse> ads = homeAds();
        assertEquals(2, ads.size());
        // With the sport segment stored, the home's second ad is the locked one with id
        // ad-media-1.
        assertEquals("ad-media-1", ads.get(1).getId());
        assertTrue(ads.get(1).isLocked());
        // Removes the DMP value this test stored in the session, so later tests do not read it.
        QualeBexSession.getInstance(app).deleteDmp(app);
    }

    @Test
    public void passesTheAdsContextToTheDmpPageAndShowsItsAlerts() throws Exception {
        AdvertFragment page = (AdvertFragment) HomeBlocks.swipeTo(main, "ADVERT");
        AdvertFragment.AdvertJSInterface bridge = page.new AdvertJSInterface();
        bridge.context("section", "home-page", "{}");
        StandIn.await(() -> true);
        DMPJSInterface dmp = app.getDMP();
        // The bridge's context call reaches the DMP page's web view as one javascript: line, with
        // each argument wrapped in decodeURIComponent.
        assertEquals("javascript: __cn__web_app__.context(decodeURIComponent('section'),decodeURIComponent(`home-page`),decodeURIComponent(''))",
                shadowOf(dmp.webView).getLastEvaluatedJavascript());

        bridge.showAlert("Offerta riservata");
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(DmpActivity.class.getName(), intent.getComponent().getClassName());
        // The alert text travels to DmpActivity under ALERT_OBJECT_EXTRA, started from the
        // application context.
        assertEquals("Offerta riservata", intent.getStringExtra(DMPJSInterface.ALERT_OBJECT_EXTRA));
    }
}
