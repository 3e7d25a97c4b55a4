/*
 * Builds a JavaScript-enabled web view for a player page, places it in the shared container and
 * hands it to the host activity's bottom player sheet. The constructor looks up the layouts and
 * takes the sheet from the activity. setWebView then creates the web view, tracks it in a static
 * map and swaps which layouts are visible. setStaticWebView swaps the layouts the other way,
 * putting the sheet's own static web view into the content layout. The other methods forward to
 * the sheet and do nothing when the sheet is null.
 */
package it.qualebex.qualebex.ui.content;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.core.content.ContextCompat;

import app.content.listeners.WebPlayerChromeClient;
import app.content.listeners.WebPlayerTouchListener;
import app.content.listeners.WebPlayerViewClient;

import it.qualebex.qualebex.R;
import it.qualebex.qualebex.dialog.BottomPlayerSheetDialog;
import it.qualebex.qualebex.ui.activities.MainActivity;
import it.qualebex.qualebex.ui.common.AdWebViewCtrl;

import java.util.HashMap;

public class WebPlayerContentController {
    /**
     * Static, so it is shared by every controller instance; keyed by the string given to
     * setWebView, and holds at most one web view per key because an existing entry is destroyed
     * and removed before a new one is added.
     */
    public static final HashMap webViewCache = new HashMap<>();
    public static final int SPOTIFY_TYPE = 15;
    public final View rootView;
    public final FrameLayout containerLayout;
    public final FrameLayout contentLayout;
    public BottomPlayerSheetDialog bottomPlayerSheetDialog;

    public WebPlayerContentController(View view) {
        this.rootView = view;
        this.containerLayout = rootView.findViewById(R.id.container);
        this.contentLayout = rootView.findViewById(R.id.frame_content);
        // The view's context must be an Activity or this cast throws; the sheet is set only for
        // MainActivity or ContentActivity hosts and stays null otherwise, which is why every later
        // use checks for null.
        Activity activity = (Activity)rootView.getContext();
        if(activity instanceof MainActivity){
            this.bottomPlayerSheetDialog = (((MainActivity)activity)).getBottomPlayerSheetDialog();
        }
        if(activity instanceof ContentActivity){
            this.bottomPlayerSheetDialog = (((ContentActivity)activity)).getBottomPlayerSheetDialog();
        }
    }

    // Switches between the progress bar and the web view, fading the web view in once loaded
    public static void setLoaded(WebPlayerContentController controller, boolean loaded, WebView webView, ProgressBar progressBar){
        progressBar.setVisibility(loaded ? View.GONE : View.VISIBLE);
        // INVISIBLE rather than GONE keeps the web view's layout space while the progress bar
        // shows, so the page does not jump when it is revealed.
        webView.setVisibility(!loaded ? View.INVISIBLE : View.VISIBLE);
        if(loaded){
            Animation animation = new AlphaAnimation(0.0f, 1.0f);
            animation.setDuration(200L);
            webView.startAnimation(animation);
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    public void setWebView(String url){
        // Destroying the old web view for the same key before building a new one releases its
        // resources, and removing the entry keeps the static map from holding a destroyed view.
        if(webViewCache.containsKey(url)){
            WebView webView = (WebView) webViewCache.get(url);
            if(webView != null){
                webView.destroy();
                webViewCache.remove(url);
            }
        }
        final WebView webView = new WebView(rootView.getContext());
        final ProgressBar progressContainer = rootView.findViewById(R.id.progress_container);
        WebSettings webSettings = webView.getSettings();
        WebPlayerChromeClient webChromeClient = new WebPlayerChromeClient();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setUserAgentString(AdWebViewCtrl.appendUserAgent(webSettings.getUserAgentString()));
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setSupportMultipleWindows(true);
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setAllowFileAccess(false);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setPluginState(WebSettings.PluginState.ON);
        webSettings.setDomStorageEnabled(true);
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.setWebChromeClient(webChromeClient);
        webSettings.setMediaPlaybackRequiresUserGesture(false);
        // The view client gets this controller, the web view and the progress bar, so it can
        // switch them between loading and loaded states.
        WebPlayerViewClient webViewClient = new WebPlayerViewClient(this, webView, progressContainer);
        webView.setWebViewClient(webViewClient);
        webView.setBackgroundColor(ContextCompat.getColor(rootView.getContext(), R.color.background));
        // The string passed as url is loaded as the page's HTML content, under a fixed base URL,
        // and is also the map key and the key handed to the sheet and the touch listener.
        webView.loadDataWithBaseURL("https://www.localnews.example", url, "text/html", "UTF-8", null);
        webViewCache.put(url, webView);
        // Android throws if a view that already has a parent is added to another group, so any
        // existing parent is emptied first.
        if(webView.getParent() != null) {
            ((ViewGroup)webView.getParent()).removeAllViews();
        }
        webView.setBackgroundColor(ContextCompat.getColor(rootView.getContext(), R.color.background));
        // Shows the new web view in the container and hides the content layout and both other web
        // layouts; setStaticWebView reverses this swap.
        containerLayout.removeAllViewsInLayout();
        containerLayout.addView(webView);
        containerLayout.setVisibility(View.VISIBLE);
        contentLayout.setVisibility(View.GONE);
        rootView.findViewById(R.id.parent_social_web_layout).setVisibility(View.GONE);
        rootView.findViewById(R.id.parent_item_web).setVisibility(View.GONE);
        if(bottomPlayerSheetDialog != null){
            bottomPlayerSheetDialog.loadController(webView, url);
        }
        // The touch listener gets this controller and the same key, so touches on the page can be
        // tied back to this player entry.
        webView.setOnTouchListener(new WebPlayerTouchListener(this, url));

    }

    /**
     * Returns false whenever no sheet was found in the constructor.
     */
    public boolean isPlayingMedia(String url){
        if(bottomPlayerSheetDialog != null){
            return bottomPlayerSheetDialog.isPlayingMedia(url);
        }
        return false;
    }

    public void onResume(){
        if(bottomPlayerSheetDialog != null) {
            bottomPlayerSheetDialog.onResume();
        }
    }

    public void setOnPlayerBlocked(boolean onPlayerBlocked){
        if(bottomPlayerSheetDialog != null) {
            bottomPlayerSheetDialog.setOnPlayerBlocked(onPlayerBlocked);
        }
    }


    /**
     * Does nothing unless both the sheet and its static web view exist.
     */
    public void setStaticWebView() {
        if(bottomPlayerSheetDialog != null) {
            if(bottomPlayerSheetDialog.getStaticWebView() != null) {
                // Detaches the static web view from wherever the sheet placed it, because a view
                // with a parent cannot be added again.
                if (bottomPlayerSheetDialog.getStaticWebView().getParent() != null) {
                    ((ViewGroup) bottomPlayerSheetDialog.getStaticWebView().getParent()).removeAllViews();
                }
                contentLayout.removeAllViewsInLayout();
                contentLayout.addView(bottomPlayerSheetDialog.getStaticWebView());
                contentLayout.setVisibility(View.VISIBLE);
                containerLayout.setVisibility(View.GONE);
                // The sheet is hidden once its web view has moved into this screen's content
                // layout.
                bottomPlayerSheetDialog.hide();
                rootView.findViewById(R.id.parent_social_web_layout).setVisibility(View.GONE);
                rootView.findViewById(R.id.parent_item_web).setVisibility(View.GONE);
            }
        }
    }
}
