/*
 * Closed interval of doubles that implements Kotlin's ClosedFloatingPointRange with raw types,
 * with both bounds included. Getters box the bounds, contains and lessThanOrEquals compare any
 * Number by doubleValue, and all empty ranges are equal.
 */
package app.range;

import kotlin.ranges.ClosedFloatingPointRange;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class ClosedDoubleRange implements ClosedFloatingPointRange {
  public final double start;
    public final double endInclusive;

    public ClosedDoubleRange(double start, double endInclusive) {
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
        // A value that is not a Number throws ClassCastException; for 1.0..2.0 both 1 and 2.0 are
        // contained.
        return (((Number) value).doubleValue() >= this.start && ((Number) value).doubleValue() <= this.endInclusive);
    }

    @Override
    public boolean lessThanOrEquals(Comparable a, Comparable b) {
        return ((Number) a).doubleValue() <= ((Number) b).doubleValue();
    }

    @Override
    public boolean equals(@Nullable final Object o) {
        return o instanceof ClosedDoubleRange && (
                isEmpty() && ((ClosedDoubleRange) o).isEmpty() ||
                this.start == ((ClosedDoubleRange) o).start &&
                        this.endInclusive == ((ClosedDoubleRange) o).endInclusive
        );
    }

    @Override
    public boolean isEmpty() {
        // Written as a negation so that a NaN bound, which fails every comparison, makes the range
        // empty, as does 2.0..1.0.
        return !(this.start <= this.endInclusive);
    }

    @Override
    public int hashCode() {
        if (isEmpty()) return -1;
        long temp = Double.doubleToLongBits(start);
        // Folds the high and low 32 bits of each bound, so 1.0 gives 1072693248; empty ranges
        // return -1 to agree with equals.
        int result = (int) (temp ^ (temp >>> 32));
        temp = Double.doubleToLongBits(endInclusive);
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        return result;
    }

    @NotNull
    @Override
    public String toString() {
        return start + ".." + endInclusive;
    }
}
