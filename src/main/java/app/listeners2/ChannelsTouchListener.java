/*
 * Forwards each touch on a view in the channels fragment as a click, then reports the touch as
 * handled only while the fragment's progress container is visible.
 */
package app.listeners2;

import android.view.MotionEvent;
import android.view.View;

import it.qualebex.qualebex.ui.fragments.ChannelsFragment;

public final class ChannelsTouchListener implements View.OnTouchListener {
    public final ChannelsFragment fragment;

    public ChannelsTouchListener(ChannelsFragment channelsFragment) {
        this.fragment = channelsFragment;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // performClick runs for every motion event delivered here, not only on release.
        View view2 = view;
        if (view2 != null) {
            view2.performClick();
        }
        // Consume touches while the progress overlay is shown
        return this.fragment.progressContainer.getVisibility() == 0;
    }
}
