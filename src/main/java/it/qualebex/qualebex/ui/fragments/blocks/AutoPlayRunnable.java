/*
 * Simulates a tap on the fragment's overlay play button, but only once the fragment has both a
 * video player and that button; whether it taps depends on the requested auto-play flag, whether
 * the player is playing and the fragment's mute flag.
 */
package it.qualebex.qualebex.ui.fragments.blocks;

public final class AutoPlayRunnable implements Runnable {
  public final VerticalVideoFragment fragment;
  public final boolean autoPlay;

  public AutoPlayRunnable(VerticalVideoFragment verticalVideoFragment, boolean autoPlay) {
    this.fragment = verticalVideoFragment;
    this.autoPlay = autoPlay;
  }

  @Override
  public void run() {
    VerticalVideoFragment verticalVideoFragment = this.fragment;
    if (verticalVideoFragment.videoPlayer == null || verticalVideoFragment.overPlayButton == null)
      return;

    boolean autoPlay = this.autoPlay;
    // The button is clicked in just two cases: autoPlay false while the player is stopped, or
    // autoPlay true while it is playing and not muted. Every other combination returns here.
    if((autoPlay || verticalVideoFragment.videoPlayer.isPlaying())
        && (!autoPlay || verticalVideoFragment.isMuted|| !verticalVideoFragment.videoPlayer.isPlaying()) ) {
      return;
    }
    verticalVideoFragment.overPlayButton.callOnClick();
  }
}
