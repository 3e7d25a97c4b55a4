/*
 * Renders a block's raw HTML inside a WebView after configuring it for scripts, DOM storage, popup
 * windows and uncached loading. bind looks up the web view and progress bar in the inflated
 * layout, so it does nothing until getView() is non-null. The web view client receives this
 * fragment and both views, and updateLoadingState takes those same two views to swap the spinner
 * for the page.
 */
package it.qualebex.qualebex.ui.fragments.blocks;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;

import it.qualebex.qualebex.R;
import it.qualebex.qualebex.core.models.Block;
import it.qualebex.qualebex.ui.common.AdWebViewCtrl;

public class CustomWebViewFragment extends BlockFragment {
    @Override
    public int getLayoutResource() {
        return R.layout.fragment_block_custom;
    }

    @Override
    public void bind(Block block) {
        // Before the layout is inflated there are no views to configure, so the whole binding is
        // skipped without any error.
        if (getView() != null) {
            WebView webView = getView().findViewById(R.id.web_view);
            ProgressBar progressBar = getView().findViewById(R.id.progress);
            WebSettings webviewSettings = webView.getSettings();
            WebChromeClient webChromeClient = new LoggingChromeClient();
            webviewSettings.setJavaScriptEnabled(true);
            // The app's suffix is appended to the platform's default user agent rather than
            // replacing it.
            webviewSettings.setUserAgentString(AdWebViewCtrl.appendUserAgent(webviewSettings.getUserAgentString()));
            webviewSettings.setLoadWithOverviewMode(true);
            webviewSettings.setSupportMultipleWindows(true);
            webviewSettings.setLoadsImagesAutomatically(true);
            webviewSettings.setLoadsImagesAutomatically(true);
            webviewSettings.setAllowFileAccess(true);
            webviewSettings.setJavaScriptCanOpenWindowsAutomatically(true);
            webviewSettings.setPluginState(WebSettings.PluginState.ON);
            webviewSettings.setDomStorageEnabled(true);
            webviewSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
            // LOAD_NO_CACHE sends every load to the network, so the block always reflects the
            // latest markup.
            webviewSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
            webviewSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
            webView.setWebChromeClient(webChromeClient);
            // Exposes this fragment to page scripts as the global object MyApp; on API 17 and
            // later only methods annotated @JavascriptInterface are reachable.
            webView.addJavascriptInterface(this, "MyApp");
            webviewSettings.setMediaPlaybackRequiresUserGesture(false);
            // The client gets this fragment plus the web view and progress bar, which are the same
            // arguments updateLoadingState expects.
            webView.setWebViewClient(new CustomWebViewClient(this, webView, progressBar));
            ((WebView) getView().findViewById(R.id.web_view))
                    .loadDataWithBaseURL("https://www.localnews.example", block.getHtml(), "text/html", "UTF-8", null);
        }
    }

    @Override
    public void onShow() {
        super.onShow();
    }

    // Toggles between the progress bar and the web view, fading the web view in once loaded
    public void updateLoadingState(boolean loaded, WebView webView, ProgressBar progressBar) {
        progressBar.setVisibility(loaded ? View.GONE : View.VISIBLE);
        // INVISIBLE instead of GONE keeps the web view's layout space while loading, so
        // surrounding content does not shift when the page appears.
        webView.setVisibility(loaded ? View.VISIBLE : View.INVISIBLE);

        if (loaded) {
            // Runs only when loading is finished: it fades the page from fully transparent to
            // opaque over 200 ms.
            AlphaAnimation anim = new AlphaAnimation(0.0f, 1.0f);
            anim.setDuration(200);
            webView.startAnimation(anim);
        }
    }
}
