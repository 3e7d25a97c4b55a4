/*
 * Sets the network transfer duration, in milliseconds, on a PlaybackMetrics builder that the
 * caller supplies.
 */
package app.media.metrics;

import android.media.metrics.PlaybackMetrics;

public final class PlaybackMetricsHelper {

    public static void setNetworkTransferDuration(PlaybackMetrics.Builder builder, long durationMs) {
        builder.setNetworkTransferDurationMillis(durationMs);
    }
}
