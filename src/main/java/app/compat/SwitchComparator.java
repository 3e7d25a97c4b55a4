/*
 * Orders two kinds of values, chosen by the constructor's kind: byte arrays compared byte by byte,
 * or WebVTT cues by start time.
 */
package app.compat;

import com.google.android.exoplayer2.text.webvtt.WebvttCueInfo;

import java.util.Comparator;

public final class SwitchComparator implements Comparator {
    /**
     * 0 selects byte-array order. Every other value selects cue start-time order.
     */
    public final int kind;

    public SwitchComparator(int i) {
        this.kind = i;
    }

    @Override // java.util.Comparator
    public int compare(Object obj, Object obj2) {
        switch (this.kind) {
            case 0:
                byte[] left = (byte[]) obj;
                byte[] right = (byte[]) obj2;
                if (left == right) {
                    return 0;
                }
                // A null array sorts before any array. The same reference, including two nulls,
                // compares equal.
                if (left == null) {
                    return -1;
                }
                if (right == null) {
                    return 1;
                }
                for (int i = 0; i < Math.min(left.length, right.length); i++) {
                    byte b = left[i];
                    byte b2 = right[i];
                    if (b != b2) {
                        // Bytes are signed, so {1, -1} against {1, 2} gives -1 - 2 = -3 and the
                        // first array sorts first.
                        return b - b2;
                    }
                }
                if (left.length == right.length) {
                    return 0;
                }
                // When one array is a prefix of the other, the shorter sorts first, so {1, 2}
                // against {1, 2, 3} gives -1.
                return left.length - right.length;
            default:
                // Ascending start time in microseconds. Long.compare avoids overflow from
                // subtracting.
                return Long.compare(((WebvttCueInfo) obj).startTimeUs, ((WebvttCueInfo) obj2).startTimeUs);
        }
    }
}
