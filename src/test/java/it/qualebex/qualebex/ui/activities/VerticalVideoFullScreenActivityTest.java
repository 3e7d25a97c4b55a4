/*
 * Plays videos through VerticalVideoFullScreenActivity and VideoFullscreenActivity under
 * Robolectric, setting the network type before each launch because the rendition depends on it.
 * network sets the active connection, verticalIntent builds the same intent as the full-screen
 * button, play advances the main looper until a condition holds, and served asks the server which
 * media paths it delivered. Together the tests cover HD on Wi-Fi, falling back to SD when HD is
 * missing, giving up on a file that is not a video, and the gallery player that takes a ready-made
 * path.
 */
package it.qualebex.qualebex.ui.activities;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.google.android.exoplayer2.Player;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import it.qualebex.qualebex.StandIn;
import it.qualebex.qualebex.core.models.content.multimedia.ContentVideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A video full screen, played from the stand-in server in the rendition the network allows. */
@RunWith(RobolectricTestRunner.class)
public class VerticalVideoFullScreenActivityTest {

    /**
     * Each video path is appended to this site, so an expected source is SITE plus path plus a
     * quality query.
     */
    static final String SITE = "https://www.veronasera.it";

    @Before
    public void setUp() throws Exception {
        StandIn.setUp();
    }

    static void network(int type) {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Puts a connected network of the given type on the shadow ConnectivityManager; the tests
        // then expect hd on TYPE_WIFI and sd on TYPE_MOBILE.
        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
    }

    public static boolean served(String file) {
        try {
            // The server's "media" reply holds a "served" array of paths. A match must be exact,
            // query included, so "media/video-301.mp4" alone would not match a file served with
            // "?quality=hd".
            JSONArray served = StandIn.server("media").getJSONArray("served");
            for (int i = 0; i < served.length(); i++)
                if (served.getString(i).equals(file))
                    return true;
            return false;
        } catch (Exception e) {
            // JSON or server errors are rethrown unchecked, which fails the calling test rather
            // than returning false.
            throw new IllegalStateException(e);
        }
    }

    /**
     * Waits while the player works: its loop and its retries of a failed load (after 1 s, 2 s, ...)
     * run on the clock, which moves on 100 ms a step here. 30 s of the clock at most.
     */
    public static void play(BooleanSupplier done) throws InterruptedException {
        // 300 steps of 100 ms give the 30 s ceiling. The loop stops early once done holds, but it
        // does not fail by itself when time runs out, so callers assert afterwards.
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // The short real sleep gives work on other threads time to progress, because idleFor
            // moves only the main looper's clock.
            Thread.sleep(20);
        }
    }

    /** The intent the vertical video block's full-screen button builds. */
    static Intent verticalIntent(String video) {
        return new Intent(RuntimeEnvironment.getApplication(), VerticalVideoFullScreenActivity.class)
                .putExtra("contentVideo", new ContentVideo(SITE + video)).putExtra("videoResize", 2);
    }

    @Test
    public void playsTheHdRenditionOnWifi() throws Exception {
        network(ConnectivityManager.TYPE_WIFI);
        VerticalVideoFullScreenActivity activity = Robolectric.buildActivity(VerticalVideoFullScreenActivity.class, verticalIntent("/media/video-301.mp4")).setup().get();
        // On Wi-Fi the hd URL is already chosen when setup returns.
        assertEquals(SITE + "/media/video-301.mp4?quality=hd", activity.sourceUrl);
        play(() -> activity.videoPlayer.player.getPlaybackState() == Player.STATE_ENDED);
        assertEquals(Player.STATE_ENDED, activity.videoPlayer.player.getPlaybackState());
        assertTrue(served("media/video-301.mp4?quality=hd"));
        assertEquals(2, activity.playerView.getResizeMode());
    }

    @Test
    public void fallsBackToSdWhenTheServerHasNoHd() throws Exception {
        network(ConnectivityManager.TYPE_WIFI);
        VerticalVideoFullScreenActivity activity = Robolectric.buildActivity(VerticalVideoFullScreenActivity.class, verticalIntent("/media/video-302.mp4")).setup().get();
        // The player is checked for null because this condition is polled from the first step
        // onward.
        play(() -> activity.videoPlayer.player != null && activity.videoPlayer.player.getPlaybackState() == Player.STATE_ENDED);
        // The hd load fails, so the activity switches to the sd URL and to the VERTICAL_SD source
        // type.
        assertEquals(SITE + "/media/video-302.mp4?quality=sd", activity.sourceUrl);
        assertEquals(VerticalVideoFullScreenActivity.SourceType.VERTICAL_SD, activity.sourceType);
        assertEquals(Player.STATE_ENDED, activity.videoPlayer.player.getPlaybackState());
    }

    @Test
    public void playsSdOffWifiAndGivesUpOnAFileThatIsNoVideo() throws Exception {
        network(ConnectivityManager.TYPE_MOBILE);
        VerticalVideoFullScreenActivity activity = Robolectric.buildActivity(VerticalVideoFullScreenActivity.class, verticalIntent("/media/no-video.mp4")).setup().get();
        // Waits until the activity flags the source as unavailable.
        play(() -> activity.sourceUnavailable);
        // the server's file there is a picture; off Wi-Fi there is no lower rendition to step down to
        assertTrue(activity.sourceUnavailable);
    }

    @Test
    public void videoFullscreenPlaysTheGivenPath() throws Exception {
        network(ConnectivityManager.TYPE_MOBILE);
        // as the video gallery block opens a small tile's video
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoFullscreenActivity.class)
                .putExtra("videoPath", new ContentVideo(SITE + "/media/video-303.mp4").getUrl(ContentVideo.Quality.SD));
        VideoFullscreenActivity activity = Robolectric.buildActivity(VideoFullscreenActivity.class, intent).setup().get();
        play(() -> activity.videoPlayer.player.getPlaybackState() == Player.STATE_ENDED);
        assertEquals(Player.STATE_ENDED, activity.videoPlayer.player.getPlaybackState());
        assertTrue(served("media/video-303.mp4?quality=sd"));
    }
}
