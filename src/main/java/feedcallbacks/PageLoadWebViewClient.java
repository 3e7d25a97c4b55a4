package feedcallbacks;

import android.view.MotionEvent;
import android.view.View;

import it.qualebex.qualebex.ui.feed.FeedFragment;

/**
 * The cover laid over the feed toolbar for signed-out users: takes every touch while it is shown,
 * so the toolbar's controls under it stay out of reach.
 */
public final class PageLoadWebViewClient implements View.OnTouchListener {

    public final FeedFragment fragment;

    public PageLoadWebViewClient(FeedFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        return fragment.toolbarHide.getVisibility() == View.VISIBLE;
    }
}
