package androidx.appcompat.widget;

import android.webkit.WebSettings;

/**
 * The API 23 WebSettings call of the ad and impression web views: the page is drawn off screen
 * ahead of time, so it shows without a blank frame when scrolled in.
 */
public final class WebViewOffscreenPreRasterHelper {

    public static void enableOffscreenPreRaster(WebSettings settings) {
        settings.setOffscreenPreRaster(true);
    }
}
