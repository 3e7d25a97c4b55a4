package it.qualebex.qualebex;

import android.os.Looper;

import com.android.volley.RequestQueue;

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowPausedMessageQueue;

import java.lang.reflect.Field;

import it.qualebex.network.rest.CoreRest;

/**
 * Before each test's application is set up (Robolectric runs the main looper then), the previous
 * test's requests still under way are dropped, and so is what its threads posted to the main looper
 * since that test ended (a reply, an image, the frame they asked for), so that none of it comes into
 * the next test: neither into its set-up (where it lays out a screen of the old test) nor into the
 * test (where its next request would restart the app's queue).
 */
public final class LeftoverRequests implements TestEnvironmentLifecyclePlugin {

    @Override
    public void onSetupApplicationState() {
        try {
            Field field = CoreRest.class.getDeclaredField("queue");
            field.setAccessible(true);
            RequestQueue queue = (RequestQueue) field.get(null);
            if (queue != null)
                queue.cancelAll(request -> true);
            if (Looper.getMainLooper() != null)
                ((ShadowPausedMessageQueue) Shadow.extract(Looper.getMainLooper().getQueue())).reset();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
