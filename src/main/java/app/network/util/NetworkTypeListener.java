/*
 * Forwards network type changes to a DefaultBandwidthMeter.
 */
package app.network.util;

import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.util.NetworkTypeObserver;
import com.google.common.collect.ImmutableList;

public final class NetworkTypeListener implements NetworkTypeObserver.Listener {
    public final DefaultBandwidthMeter bandwidthMeter;

    public NetworkTypeListener(DefaultBandwidthMeter defaultBandwidthMeter) {
        this.bandwidthMeter = defaultBandwidthMeter;
    }

    @Override
    public final void onNetworkTypeChanged(int networkType) {
        ImmutableList<Long> immutableList = DefaultBandwidthMeter.DEFAULT_INITIAL_BITRATE_ESTIMATES_WIFI;
        // The raw type value passed to onNetworkTypeChanged goes unchanged to the c method of the
        // meter given to the constructor.
        this.bandwidthMeter.c(networkType);
    }
}
