/*
 * Turns on unbuffered I/O detection in the given StrictMode thread policy builder.
 */
package app.util;

import android.os.StrictMode;

public final class StrictModeHelper {

    public static void enableUnbufferedIoDetection(StrictMode.ThreadPolicy.Builder builder) {
        builder.detectUnbufferedIo();
    }
}
