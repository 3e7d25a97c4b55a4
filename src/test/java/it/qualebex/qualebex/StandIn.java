package it.qualebex.qualebex;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;


import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.time.Duration;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import it.qualebex.qualebex.core.controllers.GuestSessionCtrl;
import it.qualebex.qualebex.dataModels.UserModel;
import it.qualebex.qualebex.utils.QualeBexSession;
import standin.NewsServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * What the tests share: the stand-in news server, the device's id, and waiting for replies while
 * the main looper runs.
 */
public final class StandIn {

    public static final String DEVICE_ID = "test-device-1";

    /** A phone after its splash screen: {@link #firstStart()}, then the guest token the splash screen gets. */
    public static void setUp() throws Exception {
        firstStart();
        guestToken();
    }

    /**
     * A phone's first start: starts the server (once per run) with the state of its data files, so
     * that no test sees what another changed, and gives the device its id, as a phone has one.
     */
    public static void firstStart() throws Exception {
        // (the previous test's requests still under way were dropped: LeftoverRequests)
        NewsServer.ensureRunning();
        server("reset");
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, DEVICE_ID);
    }

    /** Runs the main looper until done says so (replies arrive from Volley's threads), 30 s at most. */
    public static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 600 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps a view as a user can: only once {@link #reach} has found it on the screen. */
    public static void tap(View view) {
        reach(view);
        view.performClick();
    }

    /**
     * A finger's tap at the middle of a view brought into sight: whatever lies on top there takes
     * it.
     */
    public static void finger(View view) {
        reach(view);
        Rect at = new Rect();
        view.getGlobalVisibleRect(at);
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, at.exactCenterX(), at.exactCenterY(), 0));
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, at.exactCenterX(), at.exactCenterY(), 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Scrolls a view into sight, as a user scrolls to it, and fails unless it is then shown with
     * some room on the screen.
     */
    public static void reach(View view) {
        // the screen draws while time passes, which ends the scrolls under way (a pager turning to
        // the tab just tapped)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        View root = view.getRootView();
        root.draw(new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888)));
        shadowOf(Looper.getMainLooper()).idle();
        view.requestRectangleOnScreen(new Rect(0, 0, view.getWidth(), view.getHeight()), true);
        shadowOf(Looper.getMainLooper()).idle();
        Rect seen = new Rect();
        if (!view.isShown() || !view.getGlobalVisibleRect(seen) || seen.isEmpty())
            throw new AssertionError(view + " is not on the screen");
    }

    /** A frame that the screen draws 16 ms on, in which its view animations move on (and end). */
    public static void drawFrame(View root) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        ReflectionHelpers.setField(ReflectionHelpers.getField(root, "mAttachInfo"), "mDrawingTime", SystemClock.uptimeMillis());
        root.draw(new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888)));
    }

    /** A list's row at that position, as a user scrolls the list to it. */
    public static View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        if (holder == null)
            throw new AssertionError("no row " + position + " in " + list);
        return holder.itemView;
    }

    /** The first row of a list that which accepts, as a user scrolls the list to it. */
    public static View row(RecyclerView list, Predicate<View> which) {
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View row = row(list, i);
            if (which.test(row))
                return row;
        }
        throw new AssertionError("no such row in " + list);
    }

    /** The guest token that the splash screen gets before any other screen opens. */
    private static void guestToken() throws InterruptedException {
        GuestSessionCtrl.getToken(RuntimeEnvironment::getApplication);
        await(() -> QualeBexSession.getInstance(RuntimeEnvironment.getApplication()).getGuestToken() != null);
    }

    /** Signs the user in as the app's sign-in does, with a token the server gave for that user. */
    public static UserModel signIn(String userId) throws Exception {
        UserModel user = new UserModel(server("token", "user", userId));
        QualeBexSession.getInstance(RuntimeEnvironment.getApplication()).updateSessionDetails(RuntimeEnvironment::getApplication, user, RuntimeEnvironment.getApplication());
        return user;
    }

    /** GET on the server's own test path (~standin/...), answered as JSON. */
    public static JSONObject server(String path, String... params) throws Exception {
        StringBuilder q = new StringBuilder();
        for (int i = 0; i < params.length; i += 2)
            q.append(i == 0 ? "?" : "&").append(params[i]).append('=').append(URLEncoder.encode(params[i + 1], StandardCharsets.UTF_8));
        try (InputStream in = new URL("https://www.veronasera.it/~standin/" + path + q).openStream()) {
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }
}
