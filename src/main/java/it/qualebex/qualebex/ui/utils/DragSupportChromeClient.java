/*
 * Installs a TouchHandler on the given WebView at construction and gates requests for new windows.
 * The final four-argument onCreateWindow refuses them while blockNewWindows is set; otherwise it
 * hands them to a three-argument overload that subclasses override, which by default also refuses.
 */
package it.qualebex.qualebex.ui.utils;

import android.annotation.SuppressLint;
import android.os.Message;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import it.qualebex.qualebex.ui.fragments.blocks.TouchHandler;

@SuppressLint("ClickableViewAccessibility")
public class DragSupportChromeClient extends WebChromeClient {
    public static final int DRAG_NONE = 0;
    public boolean blockNewWindows;

    public float dragX;
    public float dragY;

    public DragSupportChromeClient(WebView webView) {
        webView.setOnTouchListener(new TouchHandler(webView, 1, this));
    }

    @Override
    public final boolean onCreateWindow(WebView webview, boolean dialog, boolean userGesture, Message resultMsg) {
        if (blockNewWindows) {
            return false;
        }
        return onCreateWindow(webview, dialog, resultMsg);
    }

    /**
     * Method defined here for overriding in subclasses.
     */
    public boolean onCreateWindow(WebView webview, boolean dialog, Message resultMsg) {
        return false;
    }
}
