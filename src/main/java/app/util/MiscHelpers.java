/*
 * Unrelated static helpers: a UTC ICU time zone, a map lookup that gives null for absent keys, and
 * setting a crypto pattern's two block counts to zero.
 */
package app.util;

import android.icu.util.TimeZone;
import android.media.MediaCodec;

import java.util.concurrent.ConcurrentHashMap;

public final class MiscHelpers {

    public static TimeZone utcTimeZone() {
        return TimeZone.getTimeZone("UTC");
    }

    public static Object getOrDefaultValue(ConcurrentHashMap map, Object key) {
        // ConcurrentHashMap rejects null keys, so a null key throws NullPointerException rather
        // than returning null.
        return map.getOrDefault(key, null);
    }

    public static void clearPattern(MediaCodec.CryptoInfo.Pattern pattern) {
        pattern.set(0, 0);
    }
}
