/*
 * Thin static wrappers over platform and stream APIs: reading one frame metric, parsing HTML in
 * legacy mode, and building a stream from a spliterator supplier.
 */
package app.util;

import android.text.Html;
import android.text.Spanned;
import android.view.FrameMetrics;

import java.util.stream.Stream;
import java.util.stream.StreamSupport;

import streams.SpliteratorSupplier;

public final class CompatHelpers {

    public static long getAnimationDuration(FrameMetrics metrics) {
        return metrics.getMetric(2);
    }

    public static Spanned fromHtml(String html) {
        return Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY);
    }

    // 16 is Spliterator.ORDERED
    public static Stream toStream(SpliteratorSupplier spliterator) {
        // The false argument asks for a sequential stream, not a parallel one.
        return StreamSupport.stream(spliterator, 16, false);
    }
}
