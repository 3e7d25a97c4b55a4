/*
 * Decodes the AMF-encoded payload of an FLV script-data tag and extracts the duration and keyframe
 * index from an onMetaData entry. b checks for a string marker holding "onMetaData" followed by an
 * ECMA-array marker. It then decodes that array through readAmfEcmaArray, which recurses through
 * readAmfValue and readAmfString. Results are stored in the three public fields, which callers
 * read after b returns.
 */
package app.media.flv;

import androidx.annotation.Nullable;

import com.google.android.exoplayer2.extractor.DummyTrackOutput;
import com.google.android.exoplayer2.extractor.flv.TagPayloadReader;
import com.google.android.exoplayer2.util.ParsableByteArray;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class FlvMetadataReader extends TagPayloadReader {
    /**
     * Duration in microseconds. It keeps this initial value unless b finds a duration above zero.
     */
    public long durationUs = -9223372036854775807L;
    /**
     * This array and keyFramePositions are parallel: entry i of each describes the same keyframe.
     * Both stay empty until b fills them, and both are reset to empty if any entry is not a
     * Double.
     */
    public long[] keyFrameTimesUs = new long[0];
    public long[] keyFramePositions = new long[0];

    /**
     * Decodes one value whose type marker the caller has already read, recursing for nested
     * objects and lists. It returns null for unhandled markers, and every caller drops null values
     * instead of storing them.
     */
    @Nullable
    public static Serializable readAmfValue(int type, ParsableByteArray data) {
        if (type != 0) {
            boolean value = true;
            int i = 0;
            if (type == 1) {
                if (data.readUnsignedByte() != 1) {
                    value = false;
                }
                return Boolean.valueOf(value);
            }
            if (type == 2) {
                return readAmfString(data);
            }
            // Marker 3 reads name/value pairs until a name is followed by marker 9. That closing
            // name is read and discarded.
            if (type == 3) {
                HashMap<String, Object> map = new HashMap<>();
                while (true) {
                    String amfString = readAmfString(data);
                    int unsignedByte = data.readUnsignedByte();
                    if (unsignedByte != 9) {
                        Serializable amfValue = readAmfValue(unsignedByte, data);
                        if (amfValue != null) {
                            map.put(amfString, amfValue);
                        }
                    } else {
                        return map;
                    }
                }
            } else if (type == 8) {
                return readAmfEcmaArray(data);
            } else {
                if (type != 10) {
                    if (type != 11) {
                        return null;
                    }
                    // Marker 11 holds a double of epoch milliseconds, truncated to a long for
                    // Date. The two trailing bytes are skipped so the cursor lands on the next
                    // value.
                    Date date = new Date((long) Double.valueOf(Double.longBitsToDouble(data.readLong())).doubleValue());
                    data.skipBytes(2);
                    return date;
                }
                // Marker 10 is a 32-bit count followed by that many marked values. Null values are
                // dropped, so the list can be shorter than the count.
                int readUnsignedIntToInt = data.readUnsignedIntToInt();
                ArrayList arrayList = new ArrayList(readUnsignedIntToInt);
                while (i < readUnsignedIntToInt) {
                    Serializable element = readAmfValue(data.readUnsignedByte(), data);
                    if (element != null) {
                        arrayList.add(element);
                    }
                    i++;
                }
                return arrayList;
            }
        } else {
            // Marker 0 reads eight bytes as a long and reinterprets them as a double.
            return Double.valueOf(Double.longBitsToDouble(data.readLong()));
        }
    }

    /**
     * Reads a 32-bit entry count, then exactly that many name/value pairs, with no end-marker
     * check. Pairs whose value decodes to null are left out.
     */
    public static HashMap<String, Object> readAmfEcmaArray(ParsableByteArray data) {
        int unsignedIntToInt = data.readUnsignedIntToInt();
        HashMap<String, Object> hashMap = new HashMap<>(unsignedIntToInt);
        for (int i = 0; i < unsignedIntToInt; i++) {
            String amfString = readAmfString(data);
            Serializable amfValue = readAmfValue(data.readUnsignedByte(), data);
            if (amfValue != null) {
                hashMap.put(amfString, amfValue);
            }
        }
        return hashMap;
    }

    /**
     * Returns false on every path; its effect is on the public fields. Those fields stay untouched
     * unless the payload opens with marker 2, the name onMetaData and then marker 8.
     */
    @Override
    public final boolean b(long timeUs, ParsableByteArray parsableByteArray) {
        double durationSeconds;
        if (parsableByteArray.readUnsignedByte() != 2) {
            return false;
        }
        if (!"onMetaData".equals(readAmfString(parsableByteArray))) {
            return false;
        }
        if (parsableByteArray.bytesLeft() == 0 || parsableByteArray.readUnsignedByte() != 8) {
            return false;
        }
        HashMap<String, Object> metadata = readAmfEcmaArray(parsableByteArray);
        Object durationValue = metadata.get("duration");
        // The duration is in seconds, so 12.5 becomes 12500000 µs. A value that is not a Double,
        // or is not positive, leaves durationUs unchanged.
        if ((durationValue instanceof Double) && (durationSeconds = ((Double) durationValue).doubleValue()) > 0.0d) {
            this.durationUs = (long) (durationSeconds * 1000000.0d);
        }
        Object keyframes = metadata.get("keyframes");
        if (keyframes instanceof Map) {
            Map keyframeMap = (Map) keyframes;
            Object filePositions = keyframeMap.get("filepositions");
            Object times = keyframeMap.get("times");
            // The arrays are replaced only when both filepositions and times are lists. Their
            // length is taken from times.
            if ((filePositions instanceof List) && (times instanceof List)) {
                List positionList = (List) filePositions;
                List timeList = (List) times;
                int size = timeList.size();
                this.keyFrameTimesUs = new long[size];
                this.keyFramePositions = new long[size];
                for (int i = 0; i < size; i++) {
                    Object position = positionList.get(i);
                    Object time = timeList.get(i);
                    // A single non-Double entry discards everything parsed so far.
                    if (!(time instanceof Double) || !(position instanceof Double)) {
                        this.keyFrameTimesUs = new long[0];
                        this.keyFramePositions = new long[0];
                        return false;
                    }
                    // Seconds are scaled and truncated, so 0.04 gives 40000 µs. Positions are
                    // truncated to whole byte offsets.
                    this.keyFrameTimesUs[i] = (long) (((Double) time).doubleValue() * 1000000.0d);
                    this.keyFramePositions[i] = ((Double) position).longValue();
                }
                return false;
            }
            return false;
        }
        return false;
    }

    public FlvMetadataReader() {
        super(new DummyTrackOutput());
    }

    /**
     * Reads an unsigned 16-bit length followed by that many bytes. The position is saved before
     * skipping so the String is built directly from the backing array, using the platform default
     * charset.
     */
    public static String readAmfString(ParsableByteArray parsableByteArray) {
        int readUnsignedShort = parsableByteArray.readUnsignedShort();
        int position = parsableByteArray.getPosition();
        parsableByteArray.skipBytes(readUnsignedShort);
        return new String(parsableByteArray.getData(), position, readUnsignedShort);
    }

    @Override
    public final boolean a(ParsableByteArray parsableByteArray) {
        return true;
    }
}
