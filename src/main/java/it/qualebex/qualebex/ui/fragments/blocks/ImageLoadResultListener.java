/*
 * Switches between an image view and a text fallback based on the image load result. On failure
 * the view is hidden and the text view shows the news description. On success the view is shown
 * and the text view hidden.
 */
package it.qualebex.qualebex.ui.fragments.blocks;

import android.view.View;

import it.qualebex.qualebex.core.models.homeitems.BlockItemNews;
import it.qualebex.qualebex.ui.views.QualeBexTextView;
import it.qualebex.qualebex.utils.ImageLoader;

public final class ImageLoadResultListener implements ImageLoader.ImageLoadListener {
  public final View view;
  public final QualeBexTextView textView;
  public final BlockItemNews news;

  public ImageLoadResultListener(View view, QualeBexTextView textView, BlockItemNews news) {
    this.view = view;
    this.textView = textView;
    this.news = news;
  }

  @Override
  public void onError() {
    view.setVisibility(View.GONE);
    // The description is set only on error; on success the text view is just hidden, and whatever
    // text it held is left in place.
    textView.setText(news.getDescription());
    textView.setVisibility(View.VISIBLE);
  }

  @Override
  public void onSuccess() {
    view.setVisibility(View.VISIBLE);
    textView.setVisibility(View.GONE);
  }
}
