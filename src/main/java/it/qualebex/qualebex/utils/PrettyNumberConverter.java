/*
 * Formats whole numbers in compact form with decimal suffixes from k up to E. It keeps one decimal
 * digit only when the scaled value is below 10 and has a non-zero fraction.
 */
package it.qualebex.qualebex.utils;

import java.util.Map;
import java.util.TreeMap;

public class PrettyNumberConverter {

    /**
     * A TreeMap keeps the thresholds in ascending order, so floorEntry returns the largest
     * threshold not above the value.
     */
    public static final TreeMap<Long, String> suffixes = new TreeMap<>();
    static {
        suffixes.put(1_000L, "k");
        suffixes.put(1_000_000L, "M");
        suffixes.put(1_000_000_000L, "G");
        suffixes.put(1_000_000_000_000L, "T");
        suffixes.put(1_000_000_000_000_000L, "P");
        suffixes.put(1_000_000_000_000_000_000L, "E");
    }

    public static String format(int value) {
        return format((long)value);
    }

    public static String format(long value) {
        //Long.MIN_VALUE == -Long.MIN_VALUE so we need an adjustment here
        if (value == Long.MIN_VALUE) return format(Long.MIN_VALUE + 1);
        // A negative value is formatted from its absolute value with "-" in front, so -1500
        // becomes "-1.5k".
        if (value < 0) return "-" + format(-value);
        if (value < 1000) return Long.toString(value); //deal with easy case

        Map.Entry<Long, String> e = suffixes.floorEntry(value);
        if(e != null){
            Long divideBy = e.getKey();

            String suffix = e.getValue();

            // Example: 1234 uses divisor 1000, so truncated = 1234 / 100 = 12 and 12 / 10d = 1.2
            // differs from 1, giving "1.2k". For 1000, truncated is 10, so 1.0 equals 1 and the
            // result is "1k". For 15000, truncated is 150, which is not below 100, so the result
            // is "15k".
            long truncated = value / (divideBy / 10); //the number part of the output times 10
            boolean hasDecimal = truncated < 100 && (truncated / 10d) != (truncated / 10);
            return hasDecimal ? (truncated / 10d) + suffix : (truncated / 10) + suffix;
        }

        return "";
    }
}
