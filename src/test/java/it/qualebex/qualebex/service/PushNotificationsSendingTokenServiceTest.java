package it.qualebex.qualebex.service;

import androidx.startup.InitializationProvider;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.google.firebase.messaging.FirebaseMessaging;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import it.qualebex.qualebex.StandIn;
import it.qualebex.qualebex.core.controllers.preferences.PreferencesCtrl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** J39: a new push token from the Firebase host re-registers the device through the token worker. */
@RunWith(RobolectricTestRunner.class)
public class PushNotificationsSendingTokenServiceTest {

    @Before
    public void setUp() throws Exception {
        StandIn.setUp();
        // a device runs the app in the process named after its package, and starts WorkManager
        // with it through the manifest's startup provider
        ShadowApplication.setProcessName(RuntimeEnvironment.getApplication().getPackageName());
        RuntimeEnvironment.getApplication().getApplicationInfo().processName = RuntimeEnvironment.getApplication().getPackageName();
        Robolectric.setupContentProvider(InitializationProvider.class, "it.qualebex.qualebex.androidx-startup");
    }

    static JSONObject device() {
        try {
            return StandIn.server("notifications").getJSONObject("devices").optJSONObject(FirebaseMessaging.getInstance().getToken().getResult());
        } catch (Exception e) {
            return null;
        }
    }

    @Test
    public void aNewTokenReRegistersTheDeviceForTheSignedInUser() throws Exception {
        StandIn.signIn("1003");
        new PreferencesCtrl(RuntimeEnvironment.getApplication()).getEditor().putBoolean("NOTIFICATIONS_ENABLED", true).commit();
        Robolectric.buildService(QualeBexMessagingService.class).create().get().onNewToken("rotated-token");
        StandIn.await(() -> device() != null && "1003".equals(device().optString("user")));
        assertEquals("1003", device().getString("user"));
        assertTrue(device().getBoolean("on"));
        WorkInfo work = WorkManager.getInstance(RuntimeEnvironment.getApplication()).getWorkInfosForUniqueWork("OLD_TOKEN").get().get(0);
        assertEquals(WorkInfo.State.SUCCEEDED, work.getState());
    }
}
