/*
 * Closed interval of floats for Java callers of Kotlin's ClosedFloatingPointRange, including both
 * bounds. Bounds come back boxed as Float, and contains and lessThanOrEquals compare any Number by
 * its floatValue, so a double argument is rounded to float first. All empty ranges are equal and
 * share one hash.
 */
package app.range;

import kotlin.ranges.ClosedFloatingPointRange;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class ClosedFloatRange implements ClosedFloatingPointRange {
  public final float start;
    public final float endInclusive;

    public ClosedFloatRange(float start, float endInclusive) {
        this.start = start;
        this.endInclusive = endInclusive;
    }

    @Override
    public Comparable getStart() {
        return this.start;
    }

    @Override
    public Comparable getEndInclusive() {
        return this.endInclusive;
    }

    @Override
    public boolean contains(Comparable value) {
        return (((Number) value).floatValue() >= start && ((Number) value).floatValue() <= endInclusive);
    }

    @Override
    public boolean lessThanOrEquals(Comparable a, Comparable b) {
        return ((Number) a).floatValue() <= ((Number) b).floatValue();
    }

    @Override
    public boolean equals(@Nullable final Object o) {
        return o instanceof ClosedFloatRange && (
                isEmpty() && ((ClosedFloatRange) o).isEmpty() ||
                        this.start == ((ClosedFloatRange) o).start &&
                                this.endInclusive == ((ClosedFloatRange) o).endInclusive
        );
    }

    @Override
    public boolean isEmpty() {
        // A NaN bound or a start above the end, as in 3f..1f, makes the range empty.
        return !(this.start <= this.endInclusive);
    }

    @Override
    public int hashCode() {
        if (isEmpty()) return -1;
        int result = Float.floatToIntBits(start);
        // Combines the raw bit patterns of both bounds with the usual 31 multiplier; int overflow
        // just wraps.
        result = 31 * result + Float.floatToIntBits(endInclusive);
        return result;
    }

    @NotNull
    @Override
    public String toString() {
        return start + ".." + endInclusive;
    }
}
