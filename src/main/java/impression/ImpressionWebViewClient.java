package impression;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import it.qualebex.qualebex.ui.common.ImpressionsViewCtrl;

/**
 * Each impression is loaded in its own hidden WebView; once its page has finished loading, the
 * view is taken out of the impressions container and destroyed.
 */
public final class ImpressionWebViewClient extends WebViewClient {

    public final ImpressionsViewCtrl ctrl;
    public final WebView webView;

    public ImpressionWebViewClient(ImpressionsViewCtrl ctrl, WebView webView) {
        this.ctrl = ctrl;
        this.webView = webView;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        ctrl.container.removeView(webView);
        webView.destroy();
    }
}
