/*
 * Takes the string result of a WebView JavaScript evaluation and parses it as HTML with Jsoup. It
 * shows the ad view of the listener's holder only when that markup holds at least one anchor with
 * an href.
 */
package it.qualebex.qualebex.ui.content.scroll;

import android.view.View;
import android.webkit.ValueCallback;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.select.Elements;

public final class AdvLinkVisibilityCallback implements ValueCallback
{
    public final AdvHolder.AdvHolderListener listener;

    public AdvLinkVisibilityCallback(AdvHolder.AdvHolderListener advHolderListener) {
        this.listener = advHolderListener;
    }

    @Override
    public final void onReceiveValue(Object obj)
    {
        AdvHolder.AdvHolderListener advHolderListener = this.listener;
        String str = (String) obj;
        // the evaluated html escapes '<' as \u003C
        Document jsoupDoc = Jsoup.parse(str.replace("\\u003C", "<"));
        Elements links = jsoupDoc.select("a[href]");
        // With no a[href] element the view is set to GONE, so it takes no space in the layout, not
        // just INVISIBLE.
        advHolderListener.holder.adView.setVisibility(links.isEmpty() ? View.GONE : View.VISIBLE);
    }
}
