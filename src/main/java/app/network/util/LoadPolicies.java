/*
 * A static method that accepts a load error policy and a task id and does nothing with either.
 */
package app.network.util;

import com.google.android.exoplayer2.upstream.LoadErrorHandlingPolicy;

public final class LoadPolicies {
    public static void applyLoadPolicy(LoadErrorHandlingPolicy loadErrorHandlingPolicy, long loadTaskId) {
    }
}
