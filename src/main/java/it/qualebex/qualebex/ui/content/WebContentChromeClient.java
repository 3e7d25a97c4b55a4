/*
 * WebChromeClient for the content web views that logs page console output and loading progress,
 * and answers page requests to open a new window by supplying a fresh WebView. The custom view
 * callbacks keep the platform's default behaviour.
 */
package it.qualebex.qualebex.ui.content;

import android.os.Message;
import android.util.Log;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

public final class WebContentChromeClient extends WebChromeClient{

    @Override
    public boolean onConsoleMessage(ConsoleMessage consoleMessage){
        // Logged at debug level under a fixed tag; the default handler's return value is passed
        // on.
        Log.d("ContentWebContent", consoleMessage.message());
        return super.onConsoleMessage(consoleMessage);
    }

    //Hands a new WebView to pages that open another window
    @Override
    public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg)
    {
        // The new WebView is handed back through the message's transport, and returning true tells
        // WebView that a window was supplied.
        WebView newWebView = new WebView(view.getContext());

        WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
        transport.setWebView(newWebView);
        resultMsg.sendToTarget();

        return true;
    }

    @Override
    public void onHideCustomView()
    {
        super.onHideCustomView();
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress){
        super.onProgressChanged(view, newProgress);
        Log.d("onProgressChanged", "" + newProgress);
    }

    @Override
    public void onShowCustomView(View view, CustomViewCallback callback)
    {
        super.onShowCustomView(view, callback);
    }
}
