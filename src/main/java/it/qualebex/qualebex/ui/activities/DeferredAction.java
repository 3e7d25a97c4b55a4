/*
 * Runnable whose work is chosen by kind: 0 shows a channel's player container, 1 re-arms a feed
 * fragment's periodic refresh, and any other value redraws a filter list's adapter.
 */
package it.qualebex.qualebex.ui.activities;

import android.view.View;

import it.qualebex.qualebex.ui.feed.FeedFragment;
import it.qualebex.qualebex.ui.filtered.FilterChoiceActivity;

public final class DeferredAction implements Runnable {

    public final int kind;
    public final Object target;

    /**
     * Arguments come target first, then kind.
     */
    public DeferredAction(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override public void run() {
        switch (kind) {
            case 0: ((ChannelDetailActivity)target).playerViewContainer.setVisibility(View.VISIBLE); break;
            case 1: {
                FeedFragment fragment = (FeedFragment)target;
                // Reschedule the refresh in 20 minutes
                fragment.handler.postDelayed(fragment.pendingRefresh, 1200000);
                // resumeCount grows only while past the first page and not loading, and it stops
                // at 2: from 1 it becomes 2, after which the check fails.
                if (fragment.page > 1 && !fragment.loading && fragment.resumeCount < 2) {
                    fragment.resumeCount++;
                }
                break;
            }
            default: ((FilterChoiceActivity)target).filtersAdapter.notifyDataSetChanged();
        }
    }
}
