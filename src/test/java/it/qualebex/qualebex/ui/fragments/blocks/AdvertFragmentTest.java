package it.qualebex.qualebex.ui.fragments.blocks;

import android.content.Intent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import it.qualebex.network.CoreController;
import it.qualebex.qualebex.MainAppLauncher;
import it.qualebex.qualebex.StandIn;
import it.qualebex.qualebex.core.controllers.AdCtrl;
import it.qualebex.qualebex.core.models.AdResponse;
import it.qualebex.qualebex.core.models.Block;
import it.qualebex.qualebex.service.DMPJSInterface;
import it.qualebex.qualebex.ui.activities.DmpActivity;
import it.qualebex.qualebex.ui.activities.SupportActivity;
import it.qualebex.qualebex.utils.QualeBexSession;
import standin.AdvertisingIdService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * J19: the home's ads from the stand-in ad server, shown as ad pages. The home pager that holds
 * them is not used here: the page is added to a plain screen and shown as the pager shows it.
 */
@RunWith(RobolectricTestRunner.class)
public class AdvertFragmentTest {

    MainAppLauncher app;
    SupportActivity screen;

    @Before
    public void setUp() throws Exception {
        StandIn.setUp();
        app = (MainAppLauncher) RuntimeEnvironment.getApplication();
        AdvertisingIdService.install(app);
        app.initConsentAnalytics();
        screen = Robolectric.buildActivity(SupportActivity.class).setup().get();
    }

    /** The home's ad request, as the home page sends it with its blocks' request. */
    List<AdResponse> homeAds() throws InterruptedException {
        List<AdResponse> ads = new ArrayList<>();
        boolean[] done = {false};
        new AdCtrl(screen).getHome("https://www.veronasera.it/~shared/do/api/mobile-app/", new CoreController.ParsedResponse<List<AdResponse>>() {
            @Override
            public void onSuccess(List<AdResponse> parsed) {
                ads.addAll(parsed);
                done[0] = true;
            }

            @Override
            public void onError(String message) {
                done[0] = true;
            }
        });
        StandIn.await(() -> done[0]);
        return ads;
    }

    /** The ad's page, as the home pager makes it, shown. */
    AdvertFragment show(AdResponse ad) {
        BlockFragment page = BlockFragment.getInstance(new Block(ad), 2, false);
        screen.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        page.onShow();
        return (AdvertFragment) page;
    }

    @Test
    public void showsTheHomeAdFromTheAdServer() throws Exception {
        List<AdResponse> ads = homeAds();
        assertEquals(1, ads.size());
        AdvertFragment page = show(ads.get(0));
        assertEquals(ads.get(0).getHtml(), shadowOf(page.webView).getLastLoadDataWithBaseURL().data);
        assertFalse(page.hidden);

        page.onHide();
        assertTrue(page.hidden);
        assertEquals("about:blank", shadowOf(page.webView).getLastLoadedUrl());
    }

    @Test
    public void theDmpDataTheAdsKeepChoosesTheNextAds() throws Exception {
        AdvertFragment page = show(homeAds().get(0));
        // the ad's script, through its bridge
        AdvertFragment.AdvertJSInterface bridge = page.new AdvertJSInterface();
        bridge.postMessage("{\"segments\":[\"sport\"]}");
        assertEquals("{\"segments\":[\"sport\"]}", QualeBexSession.getInstance(app).getDmp(app));

        List<AdResponse> ads = homeAds();
        assertEquals(2, ads.size());
        assertEquals("ad-media-1", ads.get(1).getId());
        assertTrue(ads.get(1).isLocked());
        QualeBexSession.getInstance(app).deleteDmp(app);
    }

    @Test
    public void passesTheAdsContextToTheDmpPageAndShowsItsAlerts() throws Exception {
        AdvertFragment page = show(homeAds().get(0));
        AdvertFragment.AdvertJSInterface bridge = page.new AdvertJSInterface();
        bridge.context("section", "home-page", "{}");
        StandIn.await(() -> true);
        DMPJSInterface dmp = app.getDMP();
        assertEquals("javascript: __cn__web_app__.context(decodeURIComponent('section'),decodeURIComponent(`home-page`),decodeURIComponent(''))",
                shadowOf(dmp.webView).getLastEvaluatedJavascript());

        bridge.showAlert("Offerta riservata");
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(DmpActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("Offerta riservata", intent.getStringExtra(DMPJSInterface.ALERT_OBJECT_EXTRA));
    }
}
