/*
 * WebChromeClient that writes each web console message and each page-loading progress value to the
 * debug log, then falls back to the default handling; the custom-view overrides only call the
 * superclass.
 */
package it.qualebex.qualebex.ui.fragments.blocks;

import android.util.Log;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

public final class LoggingChromeClient extends WebChromeClient {
    @Override
    public final boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        Log.d("ContentWebContent", consoleMessage.message());
        // Returns the superclass result, so logging does not change whether the message counts as
        // handled.
        return super.onConsoleMessage(consoleMessage);
    }

    @Override
    public final void onHideCustomView() {
        super.onHideCustomView();
    }

    @Override
    public final void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
        String tag = "onProgressChanged";
        // newProgress is the page loading percentage, 0 to 100, logged as plain text.
        String message = String.valueOf(newProgress);
        Log.d(tag, message);
    }

    @Override
    public final void onShowCustomView(View view, CustomViewCallback callback) {
        super.onShowCustomView(view, callback);
    }
}
