/*
 * Drives the podcast player sheet by feeding playback_update messages to postMessage, as the
 * embed's script would. Each test then checks the sheet's playing state, the player container's
 * visibility and which layout holds the embed WebView. Most tests build a plain screen through
 * embedOnAScreen. The first test goes through a real article from the server instead. The player's
 * state sits in static fields of BottomPlayerSheetDialog and WebPlayerContentController, so
 * tearDown resets them after every test; otherwise the next test would begin with a leftover
 * episode.
 */
package it.qualebex.qualebex.dialog;

import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;

import androidx.recyclerview.widget.RecyclerView;


import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import it.qualebex.qualebex.R;
import it.qualebex.qualebex.DeviceStandIn;
import it.qualebex.qualebex.StandIn;
import it.qualebex.qualebex.core.models.content.multimedia.ContentVideo;
import it.qualebex.qualebex.ui.activities.NewProductActivity;
import it.qualebex.qualebex.ui.activities.SupportActivity;
import it.qualebex.qualebex.ui.activities.VerticalVideoFullScreenActivity;
import it.qualebex.qualebex.ui.content.ContentActivity;
import it.qualebex.qualebex.ui.content.WebPlayerContentController;
import it.qualebex.qualebex.ui.content.scroll.ScrollContentAndCommentsFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The podcast player sheet every screen keeps: the Spotify embed's messages drive it, and the
 * playing embed follows the user from screen to screen. The embed's page is not run here (no web
 * engine): the tests post its messages as its script does.
 */
@RunWith(RobolectricTestRunner.class)
public class BottomPlayerSheetDialogTest {

    /**
     * The embed markup handed to both loadController and setController in embedOnAScreen.
     */
    static final String EMBED = "<iframe src=\"https://open.spotify.com/embed/episode/4rOoJ6Egrf8K2IrywzwOMk?utm_source=generator\" width=\"100%\" height=\"152\"></iframe>";

    SupportActivity screen;
    BottomPlayerSheetDialog sheet;
    WebView embed;

    @Before
    public void setUp() throws Exception {
        StandIn.setUp();
    }

    /** A screen whose content's web player has loaded the embed, which the user has touched. */
    void embedOnAScreen() {
        // setup() takes the activity through create, start and resume, so its sheet exists when it
        // is read on the next line.
        screen = Robolectric.buildActivity(SupportActivity.class).setup().get();
        sheet = screen.getBottomPlayerSheetDialog();
        embed = new WebView(screen);
        sheet.loadController(embed, EMBED);
        sheet.setController(EMBED);
    }

    @After
    public void tearDown() {
        // the player lives in static fields, for every screen of the run
        sheet.finish();
        BottomPlayerSheetDialog.controllers.clear();
        BottomPlayerSheetDialog.isPlaying = BottomPlayerSheetDialog.lastPlaying = false;
        BottomPlayerSheetDialog.payload = null;
        BottomPlayerSheetDialog.position = 0;
        WebPlayerContentController.webViewCache.clear();
    }

    /**
     * Builds a message in the form the embed's script posts. For example, position 45000 of
     * duration 180000 is a quarter of the episode, which the progress bar shows as 25.
     */
    static String message(boolean paused, boolean buffering, int position, int duration) {
        return "{\"type\":\"playback_update\",\"payload\":{\"isPaused\":" + paused + ",\"isBuffering\":" + buffering
                + ",\"position\":" + position + ",\"duration\":" + duration + "}}";
    }

    @Test
    public void playsTheArticlesEpisodeAndFollowsTheUserToTheNextScreen() throws Exception {
        // The article screen's ad requests wait for the advertising-id service that DeviceStandIn
        // installs.
        DeviceStandIn.setUp();
        ContentActivity article = Robolectric.buildActivity(ContentActivity.class, ContentActivity.intent(
                "https://www.veronasera.it/~shared/do/api/mobile-app/item/show/?id=731", 0, 0, RuntimeEnvironment.getApplication())).setup().get();
        sheet = article.getBottomPlayerSheetDialog();
        // The adapter and its fragment appear only after the article's item has come back from the
        // server.
        StandIn.await(() -> article.adapter != null && article.adapter.getFragment() != null);
        // the user scrolls down to the episode's player, at the end of the article
        RecyclerView rows = ((ScrollContentAndCommentsFragment) article.adapter.getFragment()).commentsRecycler;
        rows.scrollToPosition(rows.getAdapter().getItemCount() - 1);
        // Scrolling to the last row binds the episode's player row, whose WebView lands in
        // webViewCache; the wait ends when the cache holds one.
        StandIn.await(() -> !WebPlayerContentController.webViewCache.isEmpty());
        // the user touches the article's player, and the embed's script reports the playback
        embed = (WebView) WebPlayerContentController.webViewCache.values().iterator().next();
        embed.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        // The sheet is the object registered on the embed as its "Android" JavaScript interface,
        // so this calls the same postMessage the page's script reaches.
        BottomPlayerSheetDialog script = (BottomPlayerSheetDialog) shadowOf(embed).getJavascriptInterface("Android");
        assertTrue(script.postMessage(message(false, false, 45000, 180000)));
        // With a condition that is already true, await only idles the main looper, which runs what
        // the message posted.
        StandIn.await(() -> true);
        assertTrue(sheet.isPlaying());
        assertSame(embed, sheet.getStaticWebView());
        // 45000 of 180000 is a quarter, hence progress 25.
        assertEquals(25, BottomPlayerSheetDialog.progressBar.getProgress());
        assertEquals(View.VISIBLE, article.findViewById(R.id.player_view_container).getVisibility());

        SupportActivity next = Robolectric.buildActivity(SupportActivity.class).setup().get();
        StandIn.await(() -> true);
        // The same embed WebView is moved under the next screen's parent_web_layout rather than
        // recreated, so playback carries on.
        assertSame(next.findViewById(R.id.parent_web_layout), embed.getParent());
        assertEquals(View.VISIBLE, next.findViewById(R.id.player_view_container).getVisibility());
    }

    @Test
    public void aFinishedEpisodeClosesThePlayer() throws Exception {
        embedOnAScreen();
        sheet.postMessage(message(false, false, 45000, 180000));
        sheet.postMessage(message(false, false, 180000, 180000));
        StandIn.await(() -> true);
        // A position equal to the duration counts as the end: not playing, no static WebView, and
        // the container gone.
        assertFalse(sheet.isPlaying());
        assertNull(sheet.getStaticWebView());
        assertEquals(View.GONE, screen.findViewById(R.id.player_view_container).getVisibility());
    }

    @Test
    public void aFullScreenVideoPausesTheEpisodeUntilItCloses() throws Exception {
        embedOnAScreen();
        sheet.postMessage(message(false, false, 45000, 180000));
        VerticalVideoFullScreenActivity video = Robolectric.buildActivity(VerticalVideoFullScreenActivity.class,
                new android.content.Intent(RuntimeEnvironment.getApplication(), VerticalVideoFullScreenActivity.class)
                        .putExtra("contentVideo", new ContentVideo("https://www.veronasera.it/media/video-304.mp4"))).setup().get();
        // Opening the full-screen video pauses the episode by loading a toggle script into the
        // embed, and flags that it must resume when the video closes.
        assertTrue(video.resumeOnStart);
        assertTrue(shadowOf(embed).getLastLoadedUrl().contains("postMessage({command: 'toggle'}, '*')"));
    }

    /** The ad form, opened while an episode plays, stays above the player as the episode goes on. */
    @Test
    public void theAdFormStaysAboveThePlayingEpisode() throws Exception {
        embedOnAScreen();
        sheet.postMessage(message(false, false, 45000, 180000));
        NewProductActivity form = Robolectric.buildActivity(NewProductActivity.class).setup().get();
        StandIn.await(() -> true);
        sheet.postMessage(message(false, false, 50000, 180000));
        StandIn.await(() -> true);
        int[] formAt = new int[2], playerAt = new int[2];
        View page = form.currentFragment.getView();
        page.getLocationOnScreen(formAt);
        form.findViewById(R.id.player_view_container).getLocationOnScreen(playerAt);
        // The form page's bottom edge must lie at or above the player container's top edge.
        assertTrue(formAt[1] + page.getHeight() <= playerAt[1]);
    }

    @Test
    public void backWaitsWhileTheEpisodeIsLoading() throws Exception {
        embedOnAScreen();
        // A paused, buffering update at position 0 is the loading state. Back is then refused
        // (false) and a media_loading toast is shown.
        sheet.postMessage(message(true, true, 0, 180000));
        assertFalse(sheet.onBackPressed());
        assertEquals(screen.getString(R.string.media_loading), ShadowToast.getTextOfLatestToast());
    }
}
