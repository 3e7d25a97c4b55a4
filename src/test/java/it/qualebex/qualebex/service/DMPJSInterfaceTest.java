/*
 * Checks the JavaScript bridge that app.getDMP returns once consent analytics has started. It
 * covers the script the bridge evaluates in its WebView, the text the page posts back, and the
 * alert it hands on to DmpActivity. setUp installs AdvertisingIdService on the application, starts
 * consent and then polls until a script has been evaluated, so every test begins after the first
 * context call. Scripts are read back through Robolectric's WebView shadow, which keeps only the
 * most recent one.
 */
package it.qualebex.qualebex.service;

import android.app.AlertDialog;
import android.content.Intent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import it.qualebex.qualebex.MainAppLauncher;
import it.qualebex.qualebex.StandIn;
import it.qualebex.qualebex.ui.activities.DmpActivity;
import it.qualebex.qualebex.utils.QualeBexSession;
import standin.AdvertisingIdService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The DMP page the app keeps once consent is given, and what its script calls. */
@RunWith(RobolectricTestRunner.class)
public class DMPJSInterfaceTest {

    /**
     * Robolectric's application cast to MainAppLauncher; every test reaches the bridge through its
     * getDMP.
     */
    MainAppLauncher app;

    @Before
    public void setUp() throws Exception {
        StandIn.setUp();
        app = (MainAppLauncher) RuntimeEnvironment.getApplication();
        // Installed before initConsentAnalytics so that the advertising-id lookup which consent
        // begins can find it.
        AdvertisingIdService.install(app);
        app.initConsentAnalytics();
        // the advertising-id lookup that consent starts ends before the test goes on
        StandIn.await(() -> lastScript(app.getDMP()) != null);
    }

    static String lastScript(DMPJSInterface dmp) {
        // Returns null until the WebView has evaluated anything, which is why setUp waits for a
        // non-null value.
        return shadowOf(dmp.webView).getLastEvaluatedJavascript();
    }

    @Test
    public void handsTheAdvertisingIdToThePageWithTheStoredData() throws Exception {
        // The first call passes the key 'idfa' and the advertising id. Nothing is stored for the
        // DMP yet, so the third argument is the empty string.
        assertEquals("javascript: __cn__web_app__.context(decodeURIComponent('idfa'),decodeURIComponent(`"
                + AdvertisingIdService.ID + "`),decodeURIComponent(''))", lastScript(app.getDMP()));
    }

    @Test
    public void keepsWhatThePagePostsForTheAdRequests() throws Exception {
        DMPJSInterface dmp = app.getDMP();
        // The posted JSON is stored unchanged in QualeBexSession and reads back byte for byte.
        dmp.postMessage("{\"segments\":[\"sport\"]}");
        assertEquals("{\"segments\":[\"sport\"]}", QualeBexSession.getInstance(app).getDmp(app));

        // Values are URI-encoded before they go into the script, and decodeURIComponent restores
        // them in the page. For example, 'home page' becomes home%20page, and the stored JSON's
        // braces, quotes, colon and brackets become %7B, %22, %3A, %5B and %5D.
        dmp.putDataInWebView("page", "home page", QualeBexSession.getInstance(app).getDmp(app));
        assertEquals("javascript: __cn__web_app__.context(decodeURIComponent('page'),decodeURIComponent(`home%20page`),"
                + "decodeURIComponent('%7B%22segments%22%3A%5B%22sport%22%5D%7D'))", lastScript(dmp));

        // After deletion the stored DMP text reads back as the empty string, not null.
        dmp.deleteUserDataSession();
        assertEquals("", QualeBexSession.getInstance(app).getDmp(app));
    }

    @Test
    public void showsThePagesAlertOnItsOwnScreen() throws Exception {
        // showAlert shows no dialog itself; it starts DmpActivity, and the dialog only appears
        // once that screen is built from the started intent.
        app.getDMP().showAlert("Preferenze pubblicitarie aggiornate");
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(DmpActivity.class.getName(), intent.getComponent().getClassName());
        DmpActivity screen = Robolectric.buildActivity(DmpActivity.class, intent).setup().get();
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Preferenze pubblicitarie aggiornate", shadowOf(alert).getMessage().toString());
        alert.dismiss();
        // Dismissing the dialog finishes the screen, possibly only after the main looper runs,
        // hence the wait.
        StandIn.await(() -> screen.isFinishing());
        assertTrue(screen.isFinishing());
    }
}
