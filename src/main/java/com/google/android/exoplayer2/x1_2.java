package com.google.android.exoplayer2;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import it.qualebex.qualebex.ui.fragments.ChannelsFragment;

/**
 * Pulling the channel list down loads the channels again.
 */
public final class x1_2 implements SwipeRefreshLayout.OnRefreshListener {

    public final ChannelsFragment fragment;

    public x1_2(ChannelsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onRefresh() {
        fragment.loadChannels();
    }
}
