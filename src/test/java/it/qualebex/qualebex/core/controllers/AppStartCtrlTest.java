package it.qualebex.qualebex.core.controllers;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import it.qualebex.network.CoreController;
import it.qualebex.qualebex.StandIn;
import it.qualebex.qualebex.core.controllers.preferences.PreferencesCtrl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** The start request, with the guest token it needs, against the stand-in news server. */
@RunWith(RobolectricTestRunner.class)
public class AppStartCtrlTest {

    /**
     * Written by the callbacks on the main looper; once either is non-null, the wait in start()
     * ends.
     */
    String success;
    String error;

    @Before
    public void setUp() throws Exception {
        StandIn.firstStart();
    }

    void start() throws InterruptedException {
        new AppStartCtrl(RuntimeEnvironment::getApplication).start(new CoreController.ParsedResponse<String>() {
            @Override
            public void onSuccess(String result) {
                success = result;
            }

            @Override
            public void onError(String message) {
                error = message;
            }
        });
        // await stops after 600 rounds of 50 ms, so a request that never answers leaves both
        // fields null and the following assertion on success fails.
        StandIn.await(() -> success != null || error != null);
    }

    @Test
    public void fetchesAndStoresTheGuestTokenThenStarts() throws Exception {
        // Precondition: no token is stored yet, so the controller has to fetch one before it
        // starts.
        assertNull(new PreferencesCtrl(RuntimeEnvironment.getApplication()).getSharedPreferences().getString("GUEST_TOKEN", null));
        start();
        assertEquals("OK", new JSONObject(success).getString("code"));
        String stored = new PreferencesCtrl(RuntimeEnvironment.getApplication()).getSharedPreferences().getString("GUEST_TOKEN", null);
        // The stored token must be the one the server recorded under DEVICE_ID, the id firstStart
        // gave the device.
        assertEquals(StandIn.server("state").getJSONObject("guestTokens").getString(StandIn.DEVICE_ID), stored);
    }

    @Test
    public void anExpiredGuestTokenIsReplacedAndTheStartReplayed() throws Exception {
        // A token the server does not hold is stored first, and commit writes it at once. The
        // start must still end OK, with the server's new token stored in its place.
        new PreferencesCtrl(RuntimeEnvironment.getApplication()).getEditor().putString("GUEST_TOKEN", "guest-expired").commit();
        start();
        assertEquals("OK", new JSONObject(success).getString("code"));
        String stored = new PreferencesCtrl(RuntimeEnvironment.getApplication()).getSharedPreferences().getString("GUEST_TOKEN", null);
        assertEquals(StandIn.server("state").getJSONObject("guestTokens").getString(StandIn.DEVICE_ID), stored);
    }
}
