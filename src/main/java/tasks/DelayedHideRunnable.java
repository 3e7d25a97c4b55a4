package tasks;

import android.view.View;

import it.qualebex.qualebex.ui.fragments.blocks.VerticalVideoFragment;

/**
 * The vertical video's delayed hide of its play overlay; the fragment drops it from its delay
 * handler when it pauses.
 */
public final class DelayedHideRunnable implements Runnable {

    public final VerticalVideoFragment fragment;

    public DelayedHideRunnable(VerticalVideoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        if (fragment.overPlayButton != null) fragment.overPlayButton.setVisibility(View.GONE);
    }
}
