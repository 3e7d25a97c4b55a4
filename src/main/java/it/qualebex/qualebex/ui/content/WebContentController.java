/*
 * Configures and fills two WebViews on a content screen, a main one and a social one, each paired
 * with its own progress bar. The constructor gives both the same setup: JavaScript, DOM storage,
 * multiple windows, no cache, and a client that sends every link navigation to an outside app
 * instead of loading it inline. When a page starts, the view is hidden behind its progress bar,
 * and when it finishes or fails, the view fades back in. load puts HTML into one of the two views
 * according to a type code and hides the container view.
 */
package it.qualebex.qualebex.ui.content;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import androidx.core.content.ContextCompat;

import it.qualebex.qualebex.R;
import it.qualebex.qualebex.ui.common.AdWebViewCtrl;

/**
 * Implements the WebView
 */
public class WebContentController{

    /**
     * Type codes for load: SOCIAL_TYPE goes to the social view, ASPECT_TYPE and MEDIA_TYPE to the
     * main view.
     */
    public static final int SOCIAL_TYPE = 12;
    public final WebView socialWebView;
    public final WebView webView;
    public final View rootView;

    public static final int ASPECT_TYPE = 13;
    public static final int MEDIA_TYPE = 14;

    public WebContentController(View rootView){
        this.rootView = rootView;
        this.webView = rootView.findViewById(R.id.web_view);
        this.socialWebView = rootView.findViewById(R.id.social_web_view);

        ProgressBar progressBar = rootView.findViewById(R.id.progress);
        ProgressBar socialProgress = rootView.findViewById(R.id.social_progress);

        setupWebView(webView, progressBar);
        setupWebView(socialWebView, socialProgress);
    }

    @SuppressLint("JavascriptInterface")
    public final void setupWebView(WebView webview, final ProgressBar progressBar){
        WebSettings webSettings = webview.getSettings();

        WebContentChromeClient webChromeClient = new WebContentChromeClient();

        webSettings.setJavaScriptEnabled(true);
        // Appends to the platform's user agent through AdWebViewCtrl rather than replacing it.
        String userAgent = AdWebViewCtrl.appendUserAgent(webSettings.getUserAgentString());
        webSettings.setUserAgentString(userAgent);

        webSettings.setLoadWithOverviewMode(true);
        // With multiple windows enabled, window requests reach
        // WebContentChromeClient.onCreateWindow.
        webSettings.setSupportMultipleWindows(true);
        webSettings.setLoadsImagesAutomatically(true);

        webSettings.setLoadsImagesAutomatically(true);

        webSettings.setAllowFileAccess(false);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setPluginState(WebSettings.PluginState.ON);

        webSettings.setDomStorageEnabled(true);
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);

        // Always loads from the network, never from the WebView cache.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        webview.setWebChromeClient(webChromeClient);
        webview.addJavascriptInterface(this, "MyApp");

        //Permits auto-play
        webSettings.setMediaPlaybackRequiresUserGesture(false);

        webview.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request){
                // Every link a page navigates to is offered to the system as a browsable VIEW
                // intent. Clearing the component and selector leaves the choice of app to intent
                // resolution.
                final Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(request.getUrl());
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                intent.setComponent(null);
                intent.setSelector(null);
                try{
                    view.getContext().startActivity(intent);
                }catch(ActivityNotFoundException ignored){
                }
                // Returning true stops the WebView from loading the URL itself, even when no app
                // could open it and the error was ignored.
                return true;
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url){
                final Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                intent.setComponent(null);
                intent.setSelector(null);
                try{
                    view.getContext().startActivity(intent);
                }catch(ActivityNotFoundException ignored){
                }
                return true;
            }

            @Override
            public void onPageCommitVisible(WebView view, String url){
                super.onPageCommitVisible(view, url);
            }

            @Override
            public void onPageFinished(WebView view, String url){
                super.onPageFinished(view, url);
                // Both page finish and a load error end the loading state.
                updateLoadingState(true, webview, progressBar);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon){
                super.onPageStarted(view, url, favicon);
                updateLoadingState(false, webview, progressBar);
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error){
                super.onReceivedError(view, request, error);
                updateLoadingState(true, webview, progressBar);
            }
        });
    }

    //Shows the web view (fading it in) and hides the progress once loaded
    private void updateLoadingState(boolean loaded, WebView webView, ProgressBar progressBar){
        progressBar.setVisibility(loaded ? View.GONE : View.VISIBLE);
        // INVISIBLE rather than GONE keeps the view's space while loading, so the layout does not
        // jump when it fades in.
        webView.setVisibility(loaded ? View.VISIBLE : View.INVISIBLE);

        if(loaded){
            AlphaAnimation alphaAnimation = new AlphaAnimation(0F, 1F);
            alphaAnimation.setDuration(200);
            webView.startAnimation(alphaAnimation);
        }
    }

    public void load(String html, int type){
        // Any type other than the three codes loads nothing and only hides the container.
        if(type == SOCIAL_TYPE){
            rootView.findViewById(R.id.parent_social_web_layout).setVisibility(View.VISIBLE);

            // The HTML is loaded as UTF-8 with a fixed base URL, so relative references in it
            // resolve against that origin.
            socialWebView.loadDataWithBaseURL("https://www.localnews.example", html, "text/html", "UTF-8", null);
        }else if(type == ASPECT_TYPE || type == MEDIA_TYPE){
            if(type == MEDIA_TYPE){
                // Holds a resolved color value, not a resource id; media pages get the app
                // background behind them.
                int colorResId = ContextCompat.getColor(rootView.getContext(), R.color.background);
                webView.setBackgroundColor(colorResId);
            }

            rootView.findViewById(R.id.parent_item_web).setVisibility(View.VISIBLE);

            webView.loadDataWithBaseURL("https://www.localnews.example", html, "text/html", "UTF-8", null);
        }

        // The container is hidden for every type, after the chosen web layout has been shown.
        rootView.findViewById(R.id.container).setVisibility(View.GONE);
    }
}
