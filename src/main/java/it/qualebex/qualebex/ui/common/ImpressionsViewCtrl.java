/*
 * Collects impression HTML per list position and plays it back in WebViews added to a container.
 * The readAndClean methods filter a list, dropping ads that must not render. Each ad's impression
 * is keyed to the position of the last kept item, and addImpression appends HTML when keys
 * collide. loadImpression then runs a position's HTML once per page shown, through a new WebView
 * each time, and only while consent purpose 5 is enabled.
 */
package it.qualebex.qualebex.ui.common;

import android.os.Build;
import android.util.SparseArray;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;

import androidx.appcompat.widget.WebViewOffscreenPreRasterHelper;

import com.iubenda.iab.IubendaCMP;

import impression.ImpressionWebViewClient;

import it.qualebex.qualebex.core.models.AdResponse;
import it.qualebex.qualebex.core.models.Block;
import it.qualebex.qualebex.ui.content.scroll.AdvHolder;
import it.qualebex.qualebex.ui.content.scroll.ScrollPresenter;

import java.util.ArrayList;
import java.util.List;

public class ImpressionsViewCtrl {

    public final FrameLayout container;
    /**
     * Maps a position to concatenated impression HTML; several ads can share one key.
     */
    public final SparseArray<String> impressions = new SparseArray<>();
    /** The position whose impression loaded last; none once new blocks come. */
    public int loadedPosition = -1;

    /**
     * Base URL that impression HTML resolves relative links against; the https upgrade leaves this
     * literal unchanged.
     */
    public static String baseUrl;
    static  {
        baseUrl = "https://www.news.example";
        if (baseUrl.contains("http:"))
            baseUrl = baseUrl.replace("http:", "https:");
    }

    public ImpressionsViewCtrl(FrameLayout container) {
        this.container = container;
    }

    public final void addImpression(int position, String html) {
        // Appends rather than replaces, so two ads mapped to one position both fire. A missing key
        // starts from the empty string.
        String oldHtml = impressions.get(position, "");
        impressions.put(position, oldHtml + html);
    }

    /**
     * Once for each page shown: a pager reports its page selected again when the page's room
     * changes while it settles (the bar hidden over an ad), which is no new view.
     */
    public void loadImpression(int position) {
        if (position == loadedPosition) return;
        loadedPosition = position;
        loadImpression(impressions.get(position, ""));
    }

    public void loadImpression(String html) {
        // Does nothing without consent purpose 5 or with null or empty HTML, so a position with no
        // stored impression creates no WebView.
        if (!IubendaCMP.isPurposeEnabled(5) || html == null || html.isEmpty())
            return;
        FrameLayout frameLayout = container;
        // Each call adds one more WebView to the container; none are removed here.
        WebView webView = new WebView(frameLayout.getContext().getApplicationContext());

        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        webView.setLayoutParams(layoutParams);
        frameLayout.addView(webView);

        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAllowUniversalAccessFromFileURLs(false);
        webSettings.setAllowFileAccessFromFileURLs(false);
        webSettings.setDatabaseEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setUserAgentString(AdWebViewCtrl.appendUserAgent(webSettings.getUserAgentString()));
        webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            WebViewOffscreenPreRasterHelper.enableOffscreenPreRaster(webView.getSettings());

        webView.loadDataWithBaseURL(baseUrl, html, "text/html", "UTF-8", null);

        webView.setWebViewClient(new ImpressionWebViewClient(this, webView));
    }

    public void loadImpressionAll() {
        // Fires every stored position, neither checking nor updating loadedPosition.
        for(int i = 0; i < impressions.size(); i++) {
            loadImpression(impressions.valueAt(i));
        }
    }

    public List<Block> readAndCleanBlocksImpressions(List<Block> blocks, int realPosition) {
        // New blocks reset the once-per-page guard, so the next loadImpression runs even for the
        // same position.
        loadedPosition = -1;
        // Only a list starting at position 0 drops earlier impressions; later pages add to them.
        if (realPosition == 0) impressions.clear();
        List<Block> safeBlocks = new ArrayList<>();
        for(Block block : blocks) {
            if (block.getType() != null && block.getType().equals("ADVERT")) {
                // Adverts without advert data are dropped and leave no impression.
                if (block.getAdvertData() == null) continue;
                if (block.getAdvertData().isRender()) safeBlocks.add(block);
                // The key is the index of the last kept block, offset by realPosition. Example:
                // realPosition 10 with blocks [text, rendered ad, unrendered ad]. The text makes
                // the size 1. The rendered ad makes it 2, giving key 11. The unrendered ad leaves
                // the size at 2, so it also keys 11 and its HTML is appended there. An unrendered
                // ad first in a list at 0 keys -1.
                addImpression(safeBlocks.size() + realPosition -1, block.getAdvertData().getImpression());
            } else {
                safeBlocks.add(block);
            }
        }
        return safeBlocks;
    }

    public List<Object> readAndCleanPagesImpressions(List<Object> objects) {
        // Pages are replaced whole, so old impressions are cleared first.
        impressions.clear();
        List<Object> safeObjects = new ArrayList<>();
        for(Object object : objects) {
            if (object instanceof AdResponse) {
                AdResponse adResponse = ((AdResponse) object);
                if (adResponse.isRender()) safeObjects.add(object);
                // Same keying without an offset: an ad that is not rendered gives its impression
                // to the previous kept page.
                addImpression(safeObjects.size() - 1, adResponse.getImpression());
            } else {
                safeObjects.add(object);
            }
        }

        return safeObjects;
    }

    public ScrollPresenter.ScrollItems readAndCleanScrollItemsImpressions(ScrollPresenter.ScrollItems scrollItems) {
        impressions.clear();

        ScrollPresenter.ScrollItems safeScrollItems = new ScrollPresenter.ScrollItems();
        for(ScrollPresenter.ScrollItem item : scrollItems) {
            if (item instanceof AdvHolder.AdvItem) {
                AdResponse adResponse = ((AdvHolder.AdvItem) item).getAdResponse();
                if (adResponse.isRender()) safeScrollItems.add(item);
                // Same rule as for pages, applied to scroll items.
                addImpression(safeScrollItems.size() - 1, adResponse.getImpression());

            } else {
                safeScrollItems.add(item);
            }
        }

        return safeScrollItems;
    }
}
