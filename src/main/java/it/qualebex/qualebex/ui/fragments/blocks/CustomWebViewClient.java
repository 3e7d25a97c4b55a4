/*
 * Reports page loading to the fragment and hands every navigation the page attempts to another app
 * through an ACTION_VIEW intent, instead of loading it in the WebView. Page start passes false to
 * fragment.updateLoadingState, while finish and error pass true. Each call also passes the WebView
 * and ProgressBar stored at construction.
 */
package it.qualebex.qualebex.ui.fragments.blocks;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

public final class CustomWebViewClient extends WebViewClient {

  public final CustomWebViewFragment fragment;
  public final WebView webView;
  public final ProgressBar progressBar;

  public CustomWebViewClient(CustomWebViewFragment customWebViewFragment, WebView webView, ProgressBar progressBar) {
    this.fragment = customWebViewFragment;
    this.webView = webView;
    this.progressBar = progressBar;
  }

  @Override
  public void onPageCommitVisible(WebView view, String url) {
    super.onPageCommitVisible(view, url);
  }

  @Override
  public void onPageFinished(WebView view, String url) {
    super.onPageFinished(view, url);
    // Finish and error both pass true, so a failed load ends the loading state exactly as a
    // completed one does.
    fragment.updateLoadingState(true, webView, progressBar);
  }

  @Override
  public void onPageStarted(WebView view, String url, Bitmap favicon) {
    super.onPageStarted(view, url, favicon);
    // False marks loading as in progress; it stays that way until a finish or error callback
    // passes true.
    fragment.updateLoadingState(false, webView, progressBar);
  }

  @Override
  public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
    super.onReceivedError(view, request, error);
    fragment.updateLoadingState(true, webView, progressBar);
  }

  @Override
  public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
    // The requested URL goes to whatever app handles ACTION_VIEW for it, resolved from the clicked
    // view's context.
    Intent i = new Intent(Intent.ACTION_VIEW);
    i.setData(request.getUrl());
    try {
      view.getContext().startActivity(i);
    } catch (ActivityNotFoundException e) {
      // No installed app handles this link; ignore it.
    }
    // Returning true stops the WebView from loading the URL itself; the intent hands it off when
    // an app can take it.
    return true;
  }

  @Override
  public boolean shouldOverrideUrlLoading(WebView view, String url) {
    // This String overload is the one older platform versions call. It behaves like the request
    // overload, turning the string into a Uri with Uri.parse.
    Intent i = new Intent(Intent.ACTION_VIEW);
    i.setData(Uri.parse(url));
    try {
      view.getContext().startActivity(i);
    } catch (ActivityNotFoundException e) {
      // No installed app handles this link; ignore it.
    }
    return true;
  }
}
