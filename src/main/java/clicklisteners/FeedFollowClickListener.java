package clicklisteners;

import android.view.View;

import it.qualebex.qualebex.ui.activities.EditFollowActivity;
import it.qualebex.qualebex.ui.feed.FeedFragment;

/**
 * The empty feed's "follow" button: opens the follow editor. Nothing happens while the fragment is
 * detached. kind is the caller's branch id (4) and picks nothing else.
 */
public final class FeedFollowClickListener implements View.OnClickListener {

    public final FeedFragment fragment;

    public FeedFollowClickListener(FeedFragment fragment, int kind) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        if (fragment.getContext() != null) EditFollowActivity.start(fragment.getContext());
    }
}
