/*
 * Holds one bandwidth sample for later delivery on whichever thread runs it. run passes the stored
 * bitrate, elapsed milliseconds and byte count to onBandwidthSample on the dispatcher's b field.
 */
package app.network.util;

import com.google.android.exoplayer2.upstream.BandwidthMeter;

public final class BandwidthSampleRunnable implements Runnable {
    public final BandwidthMeter.EventListener.EventDispatcher.a_2 eventDispatcher;
    public final int bitrate;
    public final long elapsedMs;
    public final long bytesTransferred;

    @Override
    public final void run() {
        this.eventDispatcher.b.onBandwidthSample(this.bitrate, this.elapsedMs, this.bytesTransferred);
    }

    public BandwidthSampleRunnable(BandwidthMeter.EventListener.EventDispatcher.a_2 eventDispatcher, int bitrate, long elapsedMs, long bytesTransferred) {
        this.eventDispatcher = eventDispatcher;
        this.bitrate = bitrate;
        this.elapsedMs = elapsedMs;
        this.bytesTransferred = bytesTransferred;
    }
}
