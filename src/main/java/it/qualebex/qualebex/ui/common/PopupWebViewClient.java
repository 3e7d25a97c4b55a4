/*
 * Handles the first navigation of a popup window opened by the ad WebView. Instead of showing the
 * popup, it destroys it and sends the URL either to in-app navigation or to another app.
 */
package it.qualebex.qualebex.ui.common;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import it.qualebex.qualebex.utils.QualeBexNavigation;

public final class PopupWebViewClient extends WebViewClient
{
    public final ChildWindowChromeClient chromeClient;
    public final WebView webView;

    public PopupWebViewClient(ChildWindowChromeClient chromeClient, WebView webView)
    {
        super();

        this.chromeClient = chromeClient;
        this.webView = webView;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url)
    {
        // The popup view is destroyed before the URL is handled, so it never displays the page,
        // whichever branch follows.
        webView.destroy();

        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));

            if (intent.getData() == null) {
                return false;
            }

            // A scene_id query parameter, such as ?scene_id=42, routes to in-app navigation with
            // that id; any other URL goes out as an ACTION_VIEW intent.
            String sceneId = intent.getData().getQueryParameter("scene_id");
            if (sceneId != null) QualeBexNavigation.navigate(chromeClient.ctrl.context, sceneId);
            else chromeClient.ctrl.context.startActivity(intent);
            return true;

        } catch (ActivityNotFoundException e) {
            Log.e(PopupWebViewClient.class.getSimpleName(), String.valueOf(e.getMessage()));
        }
        // Reached only after no activity handled the intent and the error was logged.
        return false;
    }
}
