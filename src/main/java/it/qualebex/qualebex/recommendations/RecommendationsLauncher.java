/*
 * Opens a URL in a Custom Tab over the given context, which must be an Activity. Any failure,
 * including a bad cast or URL, is caught and only logged.
 */
package it.qualebex.qualebex.recommendations;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.util.Log;

import androidx.browser.customtabs.CustomTabsIntent;

import com.google.android.exoplayer2.EventMarkerBrowserFollowLocationCallback;

import it.qualebex.qualebex.recommendations.customtabs.CustomTabActivityHelper;

public class RecommendationsLauncher {

    public static void openInExternalBrowser(Context context, String url) {
        try {
            Uri uri = Uri.parse(url);
            CustomTabsIntent intent = new CustomTabsIntent.Builder().build();
            CustomTabActivityHelper.openCustomTab((Activity) context, intent, uri, new EventMarkerBrowserFollowLocationCallback(context, 4));
        } catch (Exception ex) {
            // String.valueOf turns a null exception message into "null", since Log.e throws on a
            // null message.
            Log.e("openInExternalBrowser", String.valueOf(ex.getMessage()));
        }
    }
}
