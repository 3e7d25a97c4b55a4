package app.content.listeners;

import java.util.Comparator;
import java.util.function.ToIntFunction;

/**
 * Orders table cell texts by length: as the key function of Comparator.comparingInt, or as a
 * comparator itself where that is not available.
 */
public final class StringLengthFunction implements ToIntFunction<String>, Comparator<String> {

    @Override
    public int applyAsInt(String value) {
        return value.length();
    }

    @Override
    public int compare(String a, String b) {
        return Integer.compare(a.length(), b.length());
    }
}
