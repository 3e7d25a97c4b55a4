/*
 * Holds up to three reflected Method handles as one immutable MethodSet. EMPTY is a shared set
 * with every slot null. The static cache slot starts null and is filled by nothing here, so
 * callers must treat the cache and each method in it as possibly null.
 */
package app.reflect;

import java.lang.reflect.Method;

import kotlin.jvm.JvmField;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class ReflectionCache {

    @NotNull
    public static final MethodSet EMPTY = new MethodSet(null, null, null);
    @Nullable
    public static MethodSet cache;

    /**
     * A MethodSet cannot change after construction; each of its three slots may be null on its
     * own.
     */
    public static final class MethodSet {
        @JvmField
        @Nullable
        public final Method firstMethod;
        @JvmField
        @Nullable
        public final Method secondMethod;
        @JvmField
        @Nullable
        public final Method thirdMethod;

        public MethodSet(
            @Nullable Method method,
            @Nullable Method method2,
            @Nullable Method method3
        ) {
            this.firstMethod = method;
            this.secondMethod = method2;
            this.thirdMethod = method3;
        }
    }
}
