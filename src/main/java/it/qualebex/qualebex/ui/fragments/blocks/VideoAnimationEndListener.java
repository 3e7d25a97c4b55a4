/*
 * Clears the owning fragment's titlesAnimated flag when the animation ends, reaching the fragment
 * through the VideoAnimationHost it holds.
 */
package it.qualebex.qualebex.ui.fragments.blocks;

import android.view.animation.Animation;

import it.qualebex.qualebex.ui.utils.AnimationEndListener;

public final class VideoAnimationEndListener extends AnimationEndListener {
  public final VerticalVideoFragment.VideoAnimationHost owner;

  public VideoAnimationEndListener(VerticalVideoFragment.VideoAnimationHost owner) {
    this.owner = owner;
  }

  @Override
  public void onAnimationEnd(Animation animation) {
    owner.fragment.titlesAnimated = false;
  }
}
