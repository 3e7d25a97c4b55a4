/*
 * Gives each thread its own 1024-char scratch array. The array is created on that thread's first
 * get and then reused, keeping earlier contents.
 */
package app.text.buffer;

import com.google.common.annotations.GwtCompatible;

@GwtCompatible(emulated = true)
public final class CharBufferHolder {
    public static final ThreadLocal<char[]> charBuffers = new ThreadLocal<char[]>() {
        @Override
        public final char[] initialValue() {
            return new char[1024];
        }
    };
}
