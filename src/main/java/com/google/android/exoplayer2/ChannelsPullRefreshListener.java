/*
 * Each pull-down on the channel list reloads the channels through the fragment's loadChannels.
 */
package com.google.android.exoplayer2;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import it.qualebex.qualebex.ui.fragments.ChannelsFragment;

/**
 * Pulling the channel list down loads the channels again.
 */
public final class ChannelsPullRefreshListener implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * The one fragment is called again on every pull.
     */
    public final ChannelsFragment fragment;

    public ChannelsPullRefreshListener(ChannelsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onRefresh() {
        fragment.loadChannels();
    }
}
