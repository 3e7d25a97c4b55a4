package it.qualebex.qualebex.service;

import androidx.startup.AppInitializer;
import androidx.startup.InitializationProvider;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.impl.WorkManagerImpl;

import com.google.firebase.messaging.FirebaseMessaging;

import org.json.JSONObject;

import java.lang.reflect.Field;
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

/** A new push token from the Firebase host re-registers the device through the token worker. */
@RunWith(RobolectricTestRunner.class)
public class PushNotificationsSendingTokenServiceTest {

    @Before
    public void setUp() throws Exception {
        StandIn.setUp();
        startWorkManager();
    }

    /**
     * As a device starts the app: in the process named after its package, WorkManager started by
     * the manifest's startup provider. WorkManager keeps its instance in statics, which outlive the
     * application Robolectric makes for each test, as does the startup library that remembers
     * having started it: the last test's ones are dropped first.
     */
    public static void startWorkManager() throws Exception {
        ShadowApplication.setProcessName(RuntimeEnvironment.getApplication().getPackageName());
        RuntimeEnvironment.getApplication().getApplicationInfo().processName = RuntimeEnvironment.getApplication().getPackageName();
        for (String name : new String[]{"sDelegatedInstance", "sDefaultInstance"}) {
            Field field = WorkManagerImpl.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, null);
        }
        Field startup = AppInitializer.class.getDeclaredField("sInstance");
        startup.setAccessible(true);
        startup.set(null, null);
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
