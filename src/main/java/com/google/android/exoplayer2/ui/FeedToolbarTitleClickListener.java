package com.google.android.exoplayer2.ui;

import android.view.View;

import it.qualebex.qualebex.ui.activities.EditZoneActivity;
import it.qualebex.qualebex.ui.feed.FeedFragment;

/**
 * The feed toolbar title: opens the screen where the feed's zone / sort option is chosen. kind is
 * the caller's branch id (3) and picks nothing else.
 */
public final class FeedToolbarTitleClickListener implements View.OnClickListener {

    public final FeedFragment fragment;

    public FeedToolbarTitleClickListener(FeedFragment fragment, int kind) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        EditZoneActivity.start(v.getContext());
    }
}
