/*
 * Opens GalleryActivity with the fragment's image list, starting at the position fixed when this
 * listener was built for one image.
 */
package it.qualebex.qualebex.ui.fragments.blocks;

import android.view.View;

import it.qualebex.qualebex.ui.activities.GalleryActivity;

public final class GalleryImageClickListener implements View.OnClickListener {

  public final ImageGalleryFragment fragment;
  public final int position;

  public GalleryImageClickListener(ImageGalleryFragment imageGalleryFragment, int position) {
    this.fragment = imageGalleryFragment;
    this.position = position;
  }

  @Override
  public void onClick(View v) {
    // fragment.images is read when the click happens, so the gallery gets the list as it is then,
    // not as it was at construction.
    GalleryActivity.start(fragment.images, position, fragment.getContext());
  }
}
