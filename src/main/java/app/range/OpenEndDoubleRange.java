/*
 * Half-open interval of doubles for Java callers of Kotlin's OpenEndRange: start is included and
 * endExclusive is not. Bounds come back boxed, contains accepts any Number by doubleValue, and
 * every empty range equals every other, with a hash of -1.
 */
package app.range;

import kotlin.ranges.OpenEndRange;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class OpenEndDoubleRange implements OpenEndRange {
  public final double start;
    public final double endExclusive;

    public OpenEndDoubleRange(double start, double endExclusive) {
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
        // For 1.0..<2.0, the value 1.0 is contained but 2.0 is not.
        return (((Number) value).doubleValue() >= start && ((Number) value).doubleValue() < endExclusive);
    }

    @Override
    public boolean equals(@Nullable final Object o) {
        return o instanceof OpenEndDoubleRange && (
                isEmpty() && ((OpenEndDoubleRange) o).isEmpty() ||
                        this.start == ((OpenEndDoubleRange) o).start &&
                                this.endExclusive == ((OpenEndDoubleRange) o).endExclusive
        );
    }

    @Override
    public boolean isEmpty() {
        // Equal bounds already give an empty range, since no value is both at least start and
        // below it; NaN bounds do too.
        return !(this.start < this.endExclusive);
    }

    @Override
    public int hashCode() {
        if (isEmpty()) return -1;
        long temp = Double.doubleToLongBits(start);
        int result = (int) (temp ^ (temp >>> 32));
        temp = Double.doubleToLongBits(endExclusive);
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        return result;
    }

    @NotNull
    @Override
    public String toString() {
        return start + "..<" + endExclusive;
    }
}
