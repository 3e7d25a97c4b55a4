/*
 * Half-open float interval for Java callers of Kotlin's OpenEndRange, holding start but not
 * endExclusive. contains takes any Number by its floatValue, and empty ranges compare equal and
 * hash to -1.
 */
package app.range;

import kotlin.ranges.OpenEndRange;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class OpenEndFloatRange implements OpenEndRange {
    public final float start;
    public final float endExclusive;

    public OpenEndFloatRange(float start, float endExclusive) {
        this.start = start;
        this.endExclusive = endExclusive;
    }

    @Override
    public Comparable getStart() {
        return start;
    }

    @Override
    public Comparable getEndExclusive() {
        return endExclusive;
    }

    @Override
    public boolean contains(Comparable value) {
        // With 0f..<1f, 0.5 is contained and 1 is not; a double such as 0.99999999 rounds to 1f
        // first and is excluded.
        return (((Number) value).floatValue() >= start && ((Number) value).floatValue() < endExclusive);
    }

    @Override
    public boolean equals(@Nullable final Object o) {
        return o instanceof OpenEndFloatRange && (
                isEmpty() && ((OpenEndFloatRange) o).isEmpty() ||
                        this.start == ((OpenEndFloatRange) o).start &&
                                this.endExclusive == ((OpenEndFloatRange) o).endExclusive
        );
    }

    @Override
    public boolean isEmpty() {
        return !(this.start < this.endExclusive);
    }

    @Override
    public int hashCode() {
        if (isEmpty()) return -1;
        int result = Float.floatToIntBits(start);
        result = 31 * result + Float.floatToIntBits(endExclusive);
        return result;
    }

    @NotNull
    @Override
    public String toString() {
        // Prints as start..<endExclusive, for example 0.0..<1.0.
        return start + "..<" + endExclusive;
    }
}
