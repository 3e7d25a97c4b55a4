/*
 * Drives a WebView that shows one ad's HTML and times how long the ad stays in view. The
 * constructor sets the view up once: its client sends link taps to other apps or back into the
 * same view and toggles the progress bar, and a ChildWindowChromeClient serves popup windows.
 * Callers set the ad with setAd, then call loadAd. onFocus and onBlur bracket each visit, and
 * onBlur reports the elapsed time to analytics.
 */
package it.qualebex.qualebex.ui.common;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import androidx.appcompat.widget.WebViewOffscreenPreRasterHelper;

import com.iubenda.iab.IubendaCMP;

import it.qualebex.qualebex.R;
import it.qualebex.qualebex.analytics.QualeBexAnalytics;
import it.qualebex.qualebex.core.models.AdResponse;

import java.util.Arrays;
import java.util.Date;
import java.util.List;

public class AdWebViewCtrl {

    public final Context context;
    public final WebView webView;
    /**
     * Null until setAd is called; loadAd and onBlur do nothing while it is null.
     */
    public AdResponse ad;
    /**
     * Epoch milliseconds when the current visit began, set by onFocus. onBlur sets it to -1 after
     * reporting, so a repeated onBlur does not count the same visit twice.
     */
    public long focusTime;

    /**
     * Base URL for loadDataWithBaseURL, so relative links and scripts in the ad HTML resolve
     * against this origin.
     */
    public static String baseUrl;
    static  {
        // The http: to https: upgrade below leaves this https literal unchanged.
        baseUrl = "https://www.news.example";
        if (baseUrl.contains("http:"))
            baseUrl = baseUrl.replace("http:", "https:");
    }

    @SuppressLint("SetJavaScriptEnabled")
    public AdWebViewCtrl(WebView webView, ProgressBar progressBar) {
        this.webView = webView;
        context = webView.getContext();

        webView.setWebViewClient(new WebViewClient()
        {
            // Hides the progress bar on the UI thread once loading ends. The cast requires the
            // WebView's context to be an Activity; any other context throws ClassCastException on
            // the first page event.
            @Override
            public void onPageFinished(WebView view, String url)
            {
                ((Activity) context).runOnUiThread(
                    () -> progressBar.setVisibility(View.GONE)
                );
                super.onPageFinished(view, url);
            }
            // Shows the progress bar again for each new page, including links followed inside the
            // view.
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon)
            {
                ((Activity) context).runOnUiThread(
                    () -> progressBar.setVisibility(View.VISIBLE)
                );
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // External schemes are checked first, so a tel: or mailto: link never reaches the
                // app-scheme check or loadUrl.
                if (handleExternalScheme(AdWebViewCtrl.this, url))
                    return true;
                // Links containing the app's lowercase name followed by "://" open through an
                // intent. If no activity answers, the error is logged and the URL falls through to
                // load in this same view.
                if (url.contains(context.getString(R.string.app_name_lower) + "://")) {
                    try {
                        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                        return true;
                    } catch (ActivityNotFoundException e) {
                        Log.e(getClass().getSimpleName(), String.valueOf(e.getMessage()));
                    }
                }
                // Every other URL loads in this view and true is returned, so the platform never
                // hands ad links to a browser.
                view.loadUrl(url);
                return true;
            }

            // Same routing as the String overload, for the request-based callback.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                String url = request.getUrl().toString();
                if (handleExternalScheme(AdWebViewCtrl.this, url))
                    return true;
                if (request.getUrl().toString().contains(context.getString(R.string.app_name_lower) + "://")) {
                    try {
                        context.startActivity(new Intent(Intent.ACTION_VIEW, request.getUrl()));
                        return true;
                    } catch (ActivityNotFoundException e) {
                        Log.e(getClass().getSimpleName(), String.valueOf(e.getMessage()));
                    }
                }
                view.loadUrl(request.getUrl().toString());
                return true;
            }
        });
        WebSettings webSettings = webView.getSettings();
        webSettings.setPluginState(WebSettings.PluginState.ON);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        // Together with script-opened windows, this makes pages call onCreateWindow on the chrome
        // client set below instead of replacing this page.
        webSettings.setSupportMultipleWindows(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setAllowUniversalAccessFromFileURLs(false);
        webSettings.setAllowFileAccessFromFileURLs(false);
        // Keeps the default agent and adds the app token.
        webSettings.setUserAgentString(appendUserAgent(webSettings.getUserAgentString()));
        webSettings.setDatabaseEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        // Offscreen pre-raster is applied only from API 23 (M) on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            WebViewOffscreenPreRasterHelper.enableOffscreenPreRaster(webSettings);

        // Lets ad video and audio start without a tap.
        webSettings.setMediaPlaybackRequiresUserGesture(false);
        webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);

        // Multiple Webviews Support
        webView.setWebChromeClient(new ChildWindowChromeClient(this, webView));
    }

    public void clear() {
        // Empties the view but leaves ad and focusTime as they are.
        webView.loadUrl("about:blank");
    }

    public void loadAd() {
        if (ad == null) return;
        webView.loadDataWithBaseURL(baseUrl, ad.getHtml(), "text/html", "UTF-8", null);

    }

    public void onBlur() {
        // Reports only when consent purpose 4 is enabled, an ad is set and a visit is open.
        // Example: onFocus at 1,000,000 ms and onBlur at 1,012,500 ms give a total of 12,500 ms,
        // which is logged as 12 seconds by integer division and tracked in full milliseconds.
        if (IubendaCMP.isPurposeEnabled(4) && ad != null && focusTime != -1) {
            long total = new Date().getTime() - focusTime; // total time in this visit
            Log.d("ADVERT TIMIG", "time on this ad: "+ total/1000 +" seconds");
            // Closes the visit before tracking, so later onBlur calls are ignored until onFocus
            // opens another.
            focusTime = -1;
            QualeBexAnalytics.getInstance(context.getApplicationContext()).trackAdvTime(total, ad.getId(), ad.getIndex());
        }
    }

    public void onFocus() {
        focusTime = new Date().getTime();
    }

    public void setAd(AdResponse ad) {
        this.ad = ad;
    }

    // Opens URLs with a known external scheme (tel:, mailto:, ...) in another app
    public static boolean handleExternalScheme(AdWebViewCtrl ctrl, String url) {
        String[] parts = url.split(":");
        if (parts.length > 1 && externalSchemes.contains(parts[0])) {
            Intent externalIntent = new Intent(Intent.ACTION_VIEW);
            externalIntent.setData(Uri.parse(url));
            try {
                ctrl.context.startActivity(externalIntent);
            } catch (ActivityNotFoundException e) {
                Log.e(AdWebViewCtrl.class.getSimpleName(), String.valueOf(e.getMessage()));
            }
            // Returns true even when no app handles the intent, so the caller does not try to load
            // the scheme in the WebView.
            return true;
        }
        return false;
    }

    public static final List<String> externalSchemes = Arrays.asList("tel", "callto", "sms", "mailto", "gtalk", "skype", "whatsapp", "tg", "twitter", "fb");

    /**
     * Used by both ad and impression WebViews, so all their requests carry the same suffix.
     */
    public static String appendUserAgent(String userAgent) {
        return userAgent + " it.qualebex.veronasera/7.3.7.2";
    }
}
