/*
 * A Guava predicate that accepts a map entry only when its key is non-null. An argument that is
 * not an entry fails the cast.
 */
package app.network.util;

import com.google.common.base.Predicate;

import java.util.Map;

public final class NonNullEntryPredicate implements Predicate {
    @Override
    public final boolean apply(Object obj) {
        if (((Map.Entry<?, ?>) obj).getKey() != null) {
            return true;
        }
        return false;
    }
}
