/*
 * Controls an audio player inside a bottom sheet, using WebViews whose pages host a Spotify embed
 * iframe. loadController registers each player WebView in a static map keyed by its URL up to the
 * query string, and injects a script that forwards the page's window messages to postMessage
 * through the "Android" bridge. postMessage turns each message into a payload, updates the
 * progress bar and analytics, and feeds setIsPlaying, which promotes the chosen controller to the
 * shared staticWebView. Play and toggle commands go back to that WebView as injected JavaScript.
 * The sheet callbacks move the play button and overlay, and finish the player when a dismissed
 * sheet collapses.
 */
package it.qualebex.qualebex.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import app.dialog.events.PlayerLayoutListener;
import app.dialog.events.PlayerTouchListener;

import it.qualebex.qualebex.MainAppLauncher;
import it.qualebex.qualebex.R;
import it.qualebex.qualebex.analytics.QualeBexWebAnalytics;
import it.qualebex.qualebex.core.models.spotify.SpotifyPayload;
import it.qualebex.qualebex.ui.content.ContentActivity;
import it.qualebex.qualebex.ui.listener.BottomPlayerSheetListener;
import it.qualebex.qualebex.utils.DisplayUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class BottomPlayerSheetDialog {

    public static String controllerUrl;
    public static String playingUrl;
    public static String pendingUrl;
    public static String blockedUrl;
    /**
     * isPlaying is the latest reported play state. lastPlaying is the state at the last promotion
     * in setIsPlaying, so only changes trigger a new promotion.
     */
    public static boolean isPlaying;
    public static boolean lastPlaying;
    public static final HashMap<String, WebView> controllers = new HashMap<>();
    public static BottomPlayerSheetListener playerListener;
    public static SpotifyPayload payload;
    @SuppressLint("StaticFieldLeak")
    public static WebView staticWebView;
    /**
     * Last progress percentage, from 0 to 100 while the reported position does not exceed the
     * duration.
     */
    public static int position;
    /**
     * Article identity used for analytics. trackPodcast refreshes it when given a ContentActivity,
     * and postMessage reads it.
     */
    public static String articleUri;

    public static String articleTitle;
    /**
     * Last percentage sent to trackPodcastPlay. The value -1 means nothing has been sent yet, so
     * the next multiple of ten is reported.
     */
    public int lastTrackedPosition = -1;
    /**
     * When true, the next collapse finishes the player and then clears the flag.
     */
    public boolean isSheetDismissed;
    public final BottomSheetBehavior<View> sheetBehavior;
    public final DisplayUtil displayUtil;
    public final FrameLayout webLayout;
    public boolean isPlayerBlocked;
    public AppCompatImageView cornerButton;
    /** The player area this sheet was built on. */
    public final View playerView;

    @SuppressLint("StaticFieldLeak")
    public static FloatingActionButton playButton;
    @SuppressLint("StaticFieldLeak")
    public static ProgressBar progressBar;

    public BottomPlayerSheetDialog(View view, View overlay) {
        playerView = view;
        displayUtil = new DisplayUtil(view.getResources(), view.getContext());
        webLayout = view.findViewById(R.id.parent_web_layout);

        // Places the play button at its collapsed spot before any sheet callback starts moving it.
        updatePlayButtonPosition(view);

        sheetBehavior = BottomSheetBehavior.from(view.findViewById(R.id.player_container_background));
        sheetBehavior.addBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(@NonNull View bottomSheet, int newState) {
                if (newState == BottomSheetBehavior.STATE_EXPANDED) {
                    // Once expanded, the button keeps the same offset above the sheet's top edge
                    // that it has during a slide.
                    updatePlayButtonMargin(view, bottomSheet.getTop());

                    if (overlay != null) {
                        overlay.setVisibility(View.VISIBLE);
                    }
                }

                if (newState == BottomSheetBehavior.STATE_COLLAPSED) {
                    updatePlayButtonPosition(view);

                    // A requested dismissal completes only after the sheet is fully collapsed. The
                    // flag is cleared after finish() so the dismissal runs once.
                    if (isSheetDismissed) {
                        finish();

                        isSheetDismissed = false;
                    }

                    if (overlay != null) {
                        overlay.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onSlide(@NonNull View bottomSheet, float slideOffset) {
                updatePlayButtonMargin(view, bottomSheet.getTop());

                if (overlay != null) {
                    overlay.setVisibility(View.VISIBLE);
                }
            }
        });

        view.addOnLayoutChangeListener(new PlayerLayoutListener(this));

        if (overlay != null) {
            overlay.setOnTouchListener(new PlayerTouchListener(this, overlay));
        }
    }

    /**
     * Sets the play button container's top margin to the screen height minus 155 dp, its collapsed
     * position. The cast expects the container to sit in a ConstraintLayout.
     */
    public final void updatePlayButtonPosition(View view) {
        FrameLayout frameLayout = view.findViewById(R.id.play_button_container);

        ViewGroup.MarginLayoutParams marginLayoutParams = (ConstraintLayout.LayoutParams) frameLayout.getLayoutParams();

        int maxTop = (int) displayUtil.getHeight() - DisplayUtil.dpToPx(155);

        marginLayoutParams.topMargin = maxTop;
        marginLayoutParams.bottomMargin = 0;

        frameLayout.setLayoutParams(marginLayoutParams);
    }

    /**
     * Keeps the button 105 dp above the given sheet top, in pixels. For example, with a top of
     * 1200 px and 105 dp equal to 210 px, the margin is 990.
     */
    public void updatePlayButtonMargin(View view, int top) {
        FrameLayout frameLayout = view.findViewById(R.id.play_button_container);

        ViewGroup.MarginLayoutParams marginLayoutParams = (ConstraintLayout.LayoutParams) frameLayout.getLayoutParams();

        int maxTop = top - DisplayUtil.dpToPx(105);

        marginLayoutParams.topMargin = maxTop;
        frameLayout.setLayoutParams(marginLayoutParams);
    }

    /**
     * Reports a podcast view. With a ContentActivity it first reloads the static article URI and
     * title, and stops if either is null or empty. Any other context reuses the stored values,
     * which may still be null. The application context is cast to MainAppLauncher to reach the
     * analytics.
     */
    public static void trackPodcast(Context context) {

        if (context == null) {
            return;
        }

        if (context instanceof ContentActivity) {
            articleUri = ((ContentActivity) context).getArticleUri();
            articleTitle = ((ContentActivity) context).getArticleTitle();

            if (articleUri == null || articleUri.isEmpty()) {
                return;
            }

            if (articleTitle == null || articleTitle.isEmpty()) {
                return;
            }
        }

        QualeBexWebAnalytics analytics = ((MainAppLauncher) context.getApplicationContext()).getAnalytics();

        if (analytics != null) {
            analytics.trackPodcastView(articleUri, articleTitle);
        }
    }

    /**
     * Shows the platform play icon when not playing and the pause icon when playing. Does nothing
     * while the static playButton is unset.
     */
    public void setPlayerIcon(boolean isPlaying) {
        if (playButton == null) {
            return;
        }

        if (!isPlaying) {
            playButton.setImageDrawable(ContextCompat.getDrawable(playButton.getContext(), android.R.drawable.ic_media_play));
        } else {
            playButton.setImageDrawable(ContextCompat.getDrawable(playButton.getContext(), android.R.drawable.ic_media_pause));
        }
    }

    public WebView getStaticWebView() {

        return staticWebView;
    }

    /**
     * Drops every controller whose key differs from pendingUrl, ignoring case.
     * equalsIgnoreCase(null) is false, so a null pendingUrl empties the map. Removal goes through
     * the iterator to avoid a ConcurrentModificationException.
     */
    public void onContentDestroy() {
        if (controllers.isEmpty()) {
            return;
        }

        try {
            Iterator<Map.Entry<String, WebView>> iterator = controllers.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, WebView> entry = iterator.next();
                if (!entry.getKey().equalsIgnoreCase(pendingUrl)) {
                    iterator.remove();
                }
            }
        } catch (Exception e) {
            //nothing
        }
    }

    /**
     * Registers webView under its normalized URL. An existing non-null entry under the same key is
     * destroyed and replaced; a new key also triggers trackPodcast. Every stored WebView then gets
     * this object as the "Android" bridge, plus a client that injects the message listener after
     * each page load.
     */
    public void loadController(WebView webView, String url) {
        try {
            String controllerKey = url.substring(url.indexOf("https://"), url.indexOf("?"));

            if (controllers.containsKey(controllerKey)) {
                final WebView webViewToDestroy = controllers.get(controllerKey);
                if (webViewToDestroy != null) {
                    webViewToDestroy.destroy();
                    controllers.remove(controllerKey);
                }
            } else {
                trackPodcast(webView.getContext());
            }

            controllers.put(controllerKey, webView);

            for (final Map.Entry<String, WebView> entry : controllers.entrySet()) {
                (entry.getValue()).addJavascriptInterface(BottomPlayerSheetDialog.this, "Android");
                (entry.getValue()).setWebViewClient(new WebViewClient() {
                    @Override
                    public void onPageStarted(WebView view, String url, Bitmap favicon) {
                        super.onPageStarted(view, url, favicon);
                    }

                    @Override
                    public void onPageFinished(WebView view, String url) {
                        super.onPageFinished(view, url);
                        // The injected script listens for message events on the parent window and
                        // passes each event's data to postMessage as a JSON string.
                        entry.getValue().loadUrl("javascript:(function() {" + "window.parent." + "addEventListener " + "('message', function(event) {" + "Android.postMessage(JSON.stringify(event.data));" + "});" + "})()");
                    }
                });
            }
        } catch (Exception e) {
            //nothing
        }
    }

    public void onPlayerToggle() {
        WebView webView = getStaticWebView();
        if (webView == null) {
            return;
        }

        // Finds the first iframe whose src contains spotify.com/embed and posts a toggle command
        // to it, with any target origin allowed.
        webView.loadUrl("javascript:(function() { const spotifyPlayer = " + "document.querySelector('iframe[src*=\"spotify.com/embed\"]').contentWindow;" + "spotifyPlayer.postMessage({command: 'toggle'}, '*');" + "})()");
    }

    public void onPlayerRestart() {
        WebView webView = getStaticWebView();
        if (webView == null) {
            return;
        }

        // Uses the same lookup as onPlayerToggle but sends play, so it can start playback but
        // never pause it.
        webView.loadUrl("javascript:(function() { const spotifyPlayer = " + "document.querySelector('iframe[src*=\"spotify.com/embed\"]').contentWindow;" + "spotifyPlayer.postMessage({command: 'play'}, '*');" + "})()");
    }

    /**
     * Moves the shared player WebView into this sheet's webLayout. It returns false with no
     * changes when either is missing, or when the last payload shows playback finished: not
     * buffering, with a position above zero equal to the duration. removeAllViews detaches every
     * child of the old parent, because a view cannot have two parents.
     */
    public boolean onResume() {
        final WebView webView = getStaticWebView();

        if (webLayout == null || webView == null) {
            return false;
        }

        if (payload != null && !payload.isBuffering() && payload.getPosition() > 0 && payload.getPosition() == payload.getDuration()) {
            return false;
        }

        if (webView.getParent() != null) {
            ((ViewGroup) webView.getParent()).removeAllViews();
        }

        webLayout.removeAllViewsInLayout();
        webLayout.addView(webView);

        return true;
    }

    /**
     * Clears the URLs only when no player WebView remains, as happens after finish().
     */
    public void onDestroy() {
        if (getStaticWebView() == null) {
            controllerUrl = null;
            playingUrl = null;
        }
    }

    /**
     * The order matters. The listener hears the stop first, then the WebView is destroyed and
     * nulled, so onDestroy sees null and clears controllerUrl and playingUrl.
     */
    public void finish() {
        if (playerListener != null) {
            playerListener.onPlayerStop();
        }

        final WebView webView = getStaticWebView();
        if (webView != null) {
            webView.destroy();
            staticWebView = null;
        }

        onDestroy();
    }

    public void hide() {
        if (sheetBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {
            sheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
        }
    }

    /**
     * Expands only from collapsed. Any other state, including dragging or settling, collapses the
     * sheet.
     */
    public void showHide() {
        if (sheetBehavior.getState() == BottomSheetBehavior.STATE_COLLAPSED) {
            sheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        } else {
            sheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
        }
    }

    /**
     * Returns true only when the caller may handle back itself. While the first load is still
     * buffering at position 0, it shows a loading toast and consumes the press. An expanded sheet
     * is collapsed and the press consumed.
     */
    public boolean onBackPressed() {
        if (payload != null && payload.isBuffering() && payload.getPosition() == 0) {
            if (webLayout != null) {
                Toast.makeText(webLayout.getContext(), webLayout.getContext().getString(R.string.media_loading), Toast.LENGTH_SHORT).show();
            }
            return false;
        }

        if (sheetBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {
            sheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
            return false;
        }

        return true;
    }

    /**
     * Normalizes the URL as loadController does and compares it with playingUrl, ignoring case. A
     * malformed URL or a null playingUrl ends in the catch and gives false.
     */
    public boolean isPlayingMedia(String url) {
        try {
            url = url.substring(url.indexOf("https://"), url.indexOf("?"));

            return playingUrl.equalsIgnoreCase(url);
        } catch (Exception e) {
            //nothing
        }

        return false;
    }

    /**
     * Selects the controller that setIsPlaying will promote. It is skipped when there is no
     * webLayout, and a URL that cannot be cut leaves the previous value.
     */
    public void setController(String url) {
        if (webLayout == null) {
            return;
        }

        try {
            controllerUrl = url.substring(url.indexOf("https://"), url.indexOf("?"));
        } catch (Exception e) {
            //nothing
        }
    }

    public boolean isPlaying() {
        return isPlaying;
    }

    /**
     * The icon and listener are always updated. The rest needs a controllerUrl and expects payload
     * to be set.
     */
    public void setIsPlaying(boolean isPlaying) {
        setPlayerIcon(isPlaying);
        playerListener.onPlaying(isPlaying);

        if (controllerUrl == null) {
            return;
        }

        this.isPlaying = isPlaying;

        // Acts only when the state differs from the last promoted one and the payload is not
        // buffering. For example, two "playing" reports in a row promote once.
        if (lastPlaying != isPlaying && !payload.isBuffering()) {
            final WebView newPlayerWebView = controllers.get(controllerUrl);
            if (newPlayerWebView != null) {
                // An unknown controllerUrl keeps the current staticWebView but still becomes
                // playingUrl.
                staticWebView = newPlayerWebView;
            }
            playingUrl = controllerUrl;

            pendingUrl = blockedUrl;

            lastPlaying = isPlaying;

            setOnPlayerBlocked(true);

            // A pause resets the tracking mark, so resuming at 30 percent after a report at 30
            // sends 30 again.
            if (!isPlaying) {
                lastTrackedPosition = -1;
            }
        }
    }

    public void setOnPlayerBlocked(boolean isBlocked) {
        isPlayerBlocked = isBlocked;
    }

    /**
     * Called by the injected script through the "Android" bridge, which runs on a WebView
     * background thread; that is why the updates below are posted to the UI thread. Returns true
     * once a non-empty message parses as JSON, and false otherwise.
     */
    @JavascriptInterface
    public boolean postMessage(String text) {
        if (webLayout == null) {
            return false;
        }

        if (text != null && !text.isEmpty()) {

            try {
                JSONObject jsonObject = new JSONObject(text);
                payload = new SpotifyPayload(jsonObject);
                // Whole percentage, truncated: 45000 of 180000 gives 25. A zero duration gives 0.
                position = payload.getDuration() == 0 ? 0 : 100 * payload.getPosition() / payload.getDuration();
                progressBar.setProgress(position);

                // Analytics run only while audio is advancing, meaning it is neither paused nor
                // buffering.
                if (!payload.isPaused() && !payload.isBuffering()) {
                    final Context context = webLayout.getContext();
                    int currentSeconds = position;
                    String uri = articleUri;

                    // Needs a stored article URI and title. Repeated messages at the same multiple
                    // of ten are sent once: reports at 29, 30, 30 and 31 percent track 30 a single
                    // time.
                    if (uri != null && !uri.isEmpty()) {
                        String title = articleTitle;

                        // Track the progress once every 10 percent
                        if (title != null && !title.isEmpty() && context != null && currentSeconds % 10 == 0 && currentSeconds != lastTrackedPosition) {
                            QualeBexWebAnalytics analytics = ((MainAppLauncher) context.getApplicationContext()).getAnalytics();

                            if (analytics != null) {
                                ((Activity) context).runOnUiThread(() -> analytics.trackPodcastPlay(uri, title, currentSeconds));

                                // The mark is recorded right away, not when the posted call runs,
                                // so the next message at the same percentage is skipped.
                                lastTrackedPosition = currentSeconds;
                            }
                        }
                    }
                }

                // Captures this message's payload, because a later message may replace the static
                // field before the posted task runs.
                final SpotifyPayload current = payload;
                ((Activity) webLayout.getContext()).runOnUiThread(() -> {
                    // At the end of playback (position above zero and equal to duration) the state
                    // is set to stopped and the corner button is clicked if present. Otherwise the
                    // play state follows the paused flag.
                    if (current.getPosition() > 0 && current.getPosition() == current.getDuration()) {
                        setIsPlaying(false);
                        if (cornerButton != null) {
                            cornerButton.callOnClick();
                        }
                    } else {
                        setIsPlaying(!current.isPaused());
                    }
                });

                return true;
            } catch (JSONException e) {
                return false;
            }
        }

        return false;
    }

    /** Shows the player area again once onResume has put the player back in this sheet. */
    public void setup() {
        playerView.setVisibility(View.VISIBLE);
    }

    /** Hides the player area when the player stops. */
    public void init() {
        playerView.setVisibility(View.GONE);
    }

    /** Shows the player area with the play button matching the current play state. */
    public void setPlayPauseBtn() {
        playerView.setVisibility(View.VISIBLE);
        setPlayerIcon(isPlaying);
    }

    /** Plays (true) or pauses (false) the sheet's audio unless it is already in that state. */
    public void onAudioStateChanged(boolean play) {
        if (play == isPlaying) {
            return;
        }
        // Playing sends play, which cannot flip to paused. Pausing sends toggle, which pauses
        // because the check above means isPlaying is true.
        if (play) {
            onPlayerRestart();
        } else {
            onPlayerToggle();
        }
    }

    /** Visibility the player area takes once the player has stopped: gone, as the sheet is closed. */
    public int onStop() {
        return View.GONE;
    }
}
