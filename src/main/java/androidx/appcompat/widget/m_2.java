package androidx.appcompat.widget;

import android.webkit.WebSettings;

/**
 * The API 23 WebSettings call of the ad and impression web views: the page is drawn off screen
 * ahead of time, so it shows without a blank frame when scrolled in.
 */
public final class m_2 {

    public static void f(WebSettings settings) {
        settings.setOffscreenPreRaster(true);
    }
}
