/*
 * Lays out ViewPager pages as a stack: the current page sits on top and later pages are stacked
 * behind it.
 */
package it.qualebex.qualebex.ui.fragments.blocks;

import android.view.View;

import androidx.core.view.ViewCompat;
import androidx.viewpager.widget.ViewPager;

public final class InfographicPageTransformer implements ViewPager.PageTransformer {

  public final InfographicGalleryFragment fragment;

  public InfographicPageTransformer(InfographicGalleryFragment infographicGalleryFragment) {
    this.fragment = infographicGalleryFragment;
  }

  @Override
  public void transformPage(View view, float position) {
    // Elevation of minus the absolute position puts position 0 highest, with pages further away on
    // either side lower.
    ViewCompat.setElevation(view, -Math.abs(position));
    if (position <= 0) {
      view.setTranslationX(-50);
      view.setScaleX(1);
      view.setScaleY(1);
      // A page moving off to the left fades and tilts as it goes. At position -0.5 it has alpha
      // 0.5 and rotation -1.75 degrees.
      view.setAlpha(1 + position);
      view.setRotation(position * 3.5f);
    } else if (position <= 4) {
      // Pages up to four places ahead are raised 30 pixels per place and pulled left by almost a
      // full width. At position 2 with width 1030, that gives translationY -60 and translationX
      // -2000.
      view.setTranslationY(-position * 30);
      view.setTranslationX(-position * (view.getWidth() / 1.03f));
      view.setAlpha(1);
      view.setRotation(0);
    } else {
      view.setTranslationX(-50);
      view.setScaleX(1);
      view.setScaleY(1);
      view.setAlpha(1);
    }
  }
}
