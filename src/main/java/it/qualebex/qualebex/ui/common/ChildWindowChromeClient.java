/*
 * Chrome client for the ad WebView that serves pages opening new windows: each request gets a
 * fresh, unattached WebView driven by PopupWebViewClient, and browser console messages are logged.
 */
package it.qualebex.qualebex.ui.common;

import android.os.Message;
import android.util.Log;
import android.webkit.ConsoleMessage;
import android.webkit.WebView;

import it.qualebex.qualebex.ui.utils.DragSupportChromeClient;

public final class ChildWindowChromeClient extends DragSupportChromeClient
{
    public final AdWebViewCtrl ctrl;

    public ChildWindowChromeClient(AdWebViewCtrl ctrl, WebView webView)
    {
        super(webView);
        this.ctrl = ctrl;
    }

    @Override
    public boolean onCreateWindow(WebView view, boolean isDialog, Message resultMsg)
    {
        // The popup uses the application context, so it holds no Activity, and it is never added
        // to a layout.
        WebView popupWebView = new WebView(ctrl.context.getApplicationContext());
        popupWebView.setWebViewClient(new PopupWebViewClient(ChildWindowChromeClient.this, popupWebView));

        WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
        transport.setWebView(popupWebView);
        // Sending the message hands the new view back to the page; returning true confirms that
        // the window was created.
        resultMsg.sendToTarget();

        return true;
    }

    @Override
    public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        Log.e("CONSOLE MESSAGE", consoleMessage.message());
        return super.onConsoleMessage(consoleMessage);
    }
}
