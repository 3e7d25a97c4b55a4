/*
 * Sets up a JavaScript-enabled WebView on the application context and serves as both its
 * WebChromeClient and the bridge object that page script sees as __cn__web_app__. Page script
 * calls postMessage to store data in the session and showAlert to open DmpActivity. Native code
 * reaches the page through putDataInWebView, which builds an encoded call and evaluates it.
 * Construction also starts the advertising-id lookup, and its result is posted to the main thread
 * for DmpSuccessRunnable.
 */
package it.qualebex.qualebex.service;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.webkit.ConsoleMessage;
import android.webkit.CookieManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import dmp.DmpSuccessRunnable;

import it.qualebex.qualebex.ui.activities.DmpActivity;
import it.qualebex.qualebex.ui.common.AdWebViewCtrl;
import it.qualebex.qualebex.utils.QualeBexSession;
import it.qualebex.network.CoreController;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class DMPJSInterface extends WebChromeClient {
    public static String ALERT_OBJECT_EXTRA = "alert_extra";
    public final WebView webView;
    public final Handler handler;
    public final Context context;

    /**
     * Builds a javascript: URL that calls methodName with three string arguments. Each argument is
     * URL-encoded and wrapped in decodeURIComponent, so quotes and newlines cannot end the literal
     * early. URLEncoder turns spaces into '+', which decodeURIComponent leaves as it is. That is
     * why every argument replaces '+' with %20: 'a b' becomes 'a%20b' and decodes
     * back to 'a b'.
     */
    public static String buildJsCall(String methodName, String firstArg, String secondArg, String thirdArg) throws UnsupportedEncodingException {
        // Arguments must be non-null: Log.d here and URLEncoder.encode below both throw on null.
        Log.d("DMPJSInterface", secondArg);
        Log.d("DMPJSInterface", thirdArg);
        // These JSON.stringify strings feed only the debug log below. The returned call uses the
        // encoded form.
        String firstArgJson = "JSON.stringify(" + firstArg + ")";
        String secondArgJson = "JSON.stringify(" + secondArg + ")";
        String thirdArgJson = "JSON.stringify(" + thirdArg + ")";

        StringBuilder call = new StringBuilder().append(methodName).append("(decodeURIComponent('")
                .append(URLEncoder.encode(firstArg, "UTF-8").replaceAll("\\+", "%20"))
                .append("'),decodeURIComponent(`")
                .append(URLEncoder.encode(secondArg, "UTF-8").replaceAll("\\+", "%20")).append("`),decodeURIComponent('")
                .append(URLEncoder.encode(thirdArg, "UTF-8").replaceAll("\\+", "%20"))
                .append("'))");

        Log.d("DMPJSInterface", "javascript: " + methodName + "(" + firstArgJson + "," + secondArgJson + "," + thirdArgJson + ")");

        // When passed to evaluateJavascript, the "javascript:" prefix parses as a statement label,
        // so the call after it still runs.
        return "javascript: " + call;
    }

    /**
     * Page script calls this on the WebView's JavaBridge thread, not on the main thread.
     */
    @JavascriptInterface
    public void postMessage(String message) {
        Log.d("DMPJSInterface", message);
        QualeBexSession.getInstance(context).saveDmp(message, webView.getContext());
    }

    public DMPJSInterface(Context context) {

        // Because of the application context, webView.getContext() in postMessage and
        // deleteUserDataSession gives the application context, not the caller's.
        webView = new WebView(context.getApplicationContext());
        handler = new Handler(Looper.getMainLooper());

        this.context = context;

        // Page script can reach only the @JavascriptInterface methods, postMessage and showAlert,
        // through this name.
        webView.addJavascriptInterface(this, "__cn__web_app__");
        webView.setWebChromeClient(this);

        // 1. Access the WebSettings
        WebSettings webSettings = webView.getSettings();

        webSettings.setDomStorageEnabled(true);
        webSettings.setDatabaseEnabled(true);

        // 2. Enable JavaScript
        webSettings.setJavaScriptEnabled(true);

        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setSupportMultipleWindows(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setAllowUniversalAccessFromFileURLs(false);
        webSettings.setUserAgentString(AdWebViewCtrl.appendUserAgent(webSettings.getUserAgentString()));
        webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true);

        AdvertisingIdClient.advIdClient(context, new CoreController.ParsedResponse<String>() {
            @Override
            public void onSuccess(String advId) {
                // The lookup reports from its own executor, so the result is posted to the main
                // looper before it touches the WebView. Errors are dropped.
                handler.post(new DmpSuccessRunnable(2, DMPJSInterface.this, advId));
            }

            @Override
            public void onError(String errorMessage) {}
        });
    }

    public void callMethodInWebView(String methodName, String firstArg, String secondArg, String thirdArg) {
        try {
            String call = buildJsCall(methodName, firstArg, secondArg, thirdArg);
            evaluateJS(call);
        } catch (UnsupportedEncodingException e) {
        }
    }

    public void putDataInWebView(String firstArg, String secondArg, String thirdArg) {
        String methodName = "__cn__web_app__.context";

        callMethodInWebView(methodName, firstArg, secondArg, thirdArg);
    }

    @JavascriptInterface
    public void showAlert(String alert) {
        if (context != null) {
            Intent intent = new Intent(context, DmpActivity.class);
            intent.putExtra(ALERT_OBJECT_EXTRA, alert);
            // NEW_TASK lets the start work when the stored context is not an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    public void deleteUserDataSession() {
        QualeBexSession.getInstance(context).deleteDmp(webView.getContext());
    }

    /**
     * WebView calls must run on the thread that created it, so callers on other threads go through
     * handler.
     */
    public void evaluateJS(String javascript) {
        webView.evaluateJavascript(javascript, null);
    }

    @Override
    public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        Log.d("DMPJSInterface", consoleMessage.message());
        return super.onConsoleMessage(consoleMessage);
    }
}
