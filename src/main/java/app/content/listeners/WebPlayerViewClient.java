/*
 * Web view client for the player that sends every link the page tries to open to another app
 * through an ACTION_VIEW intent, so the player's web view itself never navigates away. It also
 * drives the loading state. Page start marks the controller not loaded, and page finish or a load
 * error marks it loaded, each through the controller's static setLoaded with the web view and
 * progress bar held here.
 */
package app.content.listeners;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import androidx.annotation.RequiresApi;

import it.qualebex.qualebex.ui.content.WebPlayerContentController;

public final class WebPlayerViewClient extends WebViewClient {

    public final WebPlayerContentController controller;
    public final WebView webView;
    public final ProgressBar progressBar;

    public WebPlayerViewClient(final WebPlayerContentController controller, final WebView webView, final ProgressBar progressBar) {
        super();
        this.controller = controller;
        this.webView = webView;
        this.progressBar = progressBar;
    }

    /**
     * Used on platforms before API 24; newer ones call the WebResourceRequest overload below.
     */
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        try {
            view.getContext().startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // No installed app handles this link; keep the current page.
        }
        // Returning true tells the web view the load is handled, even when no app accepted the
        // link.
        return true;
    }

    @RequiresApi(Build.VERSION_CODES.N)
    @Override
    public boolean shouldOverrideUrlLoading(final WebView view, final WebResourceRequest request) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(request.getUrl());
        try {
            view.getContext().startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // No installed app handles this link; keep the current page.
        }
        return true;
    }

    @Override
    public void onPageCommitVisible(WebView view, String url) {
        super.onPageCommitVisible(view, url);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        WebPlayerContentController.setLoaded(this.controller, false, this.webView, this.progressBar);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        WebPlayerContentController.setLoaded(this.controller, true, this.webView, this.progressBar);
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        super.onReceivedError(view, request, error);
        // An error is reported as loaded as well, so a failed load ends the loading state just as
        // a finished one does.
        WebPlayerContentController.setLoaded(this.controller, true, this.webView, this.progressBar);
    }
}
