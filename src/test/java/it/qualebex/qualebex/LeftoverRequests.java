package it.qualebex.qualebex;

import android.os.AsyncTask;
import android.os.Looper;
import android.view.WindowManagerGlobal;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.android.volley.RequestQueue;

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowPausedMessageQueue;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import it.qualebex.network.rest.CoreRest;

/**
 * Before each test's application is set up (Robolectric runs the main looper then), the previous
 * test's requests still under way are dropped, and so is what its threads posted to the main looper
 * since that test ended (a reply, an image, the frame they asked for), so that none of it comes into
 * the next test: neither into its set-up (where it lays out a screen of the old test) nor into the
 * test (where its next request would restart the app's queue). The previous test's windows are
 * taken off the screen too, and their local broadcast receivers dropped, so that a frame that one of their views asks for afterwards lays none of
 * them out in the next test's set-up, where the application they need is not there yet.
 */
public final class LeftoverRequests implements TestEnvironmentLifecyclePlugin {

    /** The windows of the test under way (Robolectric makes a new window manager for each test). */
    static WindowManagerGlobal windows;

    @Override
    public void onSetupApplicationState() {
        try {
            // an advertising-id lookup of the previous test whose service answer was dropped waits
            // out its time on AsyncTask's serial executor; it ends here, not in the next test
            CountDownLatch drained = new CountDownLatch(1);
            AsyncTask.SERIAL_EXECUTOR.execute(drained::countDown);
            drained.await(60, TimeUnit.SECONDS);
            if (windows != null)
                for (Object root : ReflectionHelpers.<List<?>>getField(windows, "mRoots"))
                    ReflectionHelpers.setField(root, "mAdded", false);
            windows = WindowManagerGlobal.getInstance();
            Field field = CoreRest.class.getDeclaredField("queue");
            field.setAccessible(true);
            RequestQueue queue = (RequestQueue) field.get(null);
            if (queue != null)
                queue.cancelAll(request -> true);
            // the previous test's screens never closed: their local broadcast receivers go with them
            ReflectionHelpers.setStaticField(LocalBroadcastManager.class, "mInstance", null);
            if (Looper.getMainLooper() != null)
                ((ShadowPausedMessageQueue) Shadow.extract(Looper.getMainLooper().getQueue())).reset();
        } catch (ReflectiveOperationException | InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }
}
