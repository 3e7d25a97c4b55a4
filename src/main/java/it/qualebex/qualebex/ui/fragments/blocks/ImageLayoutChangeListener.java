/*
 * Loads an optimized image whose URL depends on the view's laid-out size, and reloads only when a
 * new size yields a different URL.
 */
package it.qualebex.qualebex.ui.fragments.blocks;

import android.view.View;

import it.qualebex.qualebex.core.models.content.multimedia.ContentImage;
import it.qualebex.qualebex.utils.ImageLoader;

public final class ImageLayoutChangeListener implements View.OnLayoutChangeListener {
  public final NewsSingleFragment fragment;
  public final ContentImage image;

  public ImageLayoutChangeListener(NewsSingleFragment fragment, ContentImage image) {
    this.fragment = fragment;
    this.image = image;
  }

  @Override
  public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
    int w = right - left;
    int h = bottom - top;
    // The size comes from the new bounds. For example, left 0, right 1080, top 0, bottom 608
    // requests a URL for 1080 by 608.
    String imageUrl = image.getOptimizedUrl(w, h);

    // Layout passes that produce the same URL skip the reload. The fragment's stored URL changes
    // only after a new load is started.
    if (!imageUrl.equals(fragment.loadedImageUrl)) {
      ImageLoader.load(imageUrl, fragment.imageView);
      fragment.loadedImageUrl = imageUrl;
    }
  }
}
