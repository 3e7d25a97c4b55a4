package androidx.activity;

import android.view.View;

import it.qualebex.qualebex.ui.fragments.blocks.VerticalVideoFragment;

/**
 * Runs two seconds after a tap on a vertical video: hides the play/pause overlay again while the
 * video plays and lets the next tap post a new one. kind is the caller's branch id (4).
 */
public final class VerticalVideoOverlayHideRunnable implements Runnable {

    public final VerticalVideoFragment fragment;

    public VerticalVideoOverlayHideRunnable(VerticalVideoFragment fragment, int kind) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.pendingReady = false;
        if (fragment.videoPlayer != null && fragment.videoPlayer.isPlaying()) {
            fragment.overPlayButton.setVisibility(View.GONE);
        }
    }
}
