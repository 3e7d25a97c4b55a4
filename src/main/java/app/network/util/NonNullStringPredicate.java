/*
 * A Guava predicate that is true for any non-null string and false for null. Non-string arguments
 * fail the cast.
 */
package app.network.util;

import com.google.common.base.Predicate;

public final class NonNullStringPredicate implements Predicate {
    @Override
    public final boolean apply(Object obj) {
        if (((String) obj) != null) {
            return true;
        }
        return false;
    }
}
