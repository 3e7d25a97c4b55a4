/*
 * Registers consumer to receive the future's value once it completes normally; the call returns at
 * once without waiting.
 */
package app.util;

import java.util.concurrent.CompletableFuture;

public final class FutureUtils {

    public static void acceptResult(CompletableFuture future, com.facebook.gamingservices.cloudgaming.a_2 consumer) {
        future.thenAccept(consumer);
    }
}
