/*
 * Chrome client for the player web view. It sends the page's JavaScript console output and load
 * progress to the Android log, grants protected-media playback when the page asks for it, and
 * leaves custom views to the default handling.
 */
package app.content.listeners;

import android.util.Log;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.PermissionRequest;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

public final class WebPlayerChromeClient extends WebChromeClient {

    @Override
    public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        // Only the message text is logged; the source file and line are dropped.
        Log.d("ContentWebContent", consoleMessage.message());
        return super.onConsoleMessage(consoleMessage);
    }

    @Override
    public void onPermissionRequest(PermissionRequest request) {
        // Grants only protected media when it is among the requested resources; any other request
        // goes to the default handling.
        final String[] resources = request.getResources();
        for (final String permission : resources) {
            if (PermissionRequest.RESOURCE_PROTECTED_MEDIA_ID.equals(permission)) {
                // Only the protected-media resource is granted, even when the request also lists
                // others.
                request.grant(new String[] {PermissionRequest.RESOURCE_PROTECTED_MEDIA_ID});
                return;
            }
        }
        super.onPermissionRequest(request);
    }

    @Override
    public void onShowCustomView(View view, CustomViewCallback callback) {
        super.onShowCustomView(view, callback);
    }

    @Override
    public void onHideCustomView() {
        super.onHideCustomView();
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
        // Progress arrives as a percentage from 0 to 100.
        Log.d("onProgressChanged", "" + newProgress);
    }
}
