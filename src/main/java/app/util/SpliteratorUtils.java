/*
 * Wraps an iterator in an ordered spliterator of unknown size that pulls elements from the
 * iterator only as they are traversed.
 */
package app.util;

import java.util.Iterator;
import java.util.Spliterator;
import java.util.Spliterators;

public final class SpliteratorUtils {

    public static Spliterator toSpliterator(Iterator iterator) {
        return Spliterators.spliteratorUnknownSize(iterator, Spliterator.ORDERED);
    }
}
