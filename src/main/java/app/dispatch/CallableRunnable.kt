/*
 * Runs one of two deferred tasks chosen by kind from three untyped arguments. Kind 0 forwards a
 * satellite status to a transport's callback. Every other kind runs a Callable and settles a bolts
 * TaskCompletionSource with its result, error or cancellation.
 */
package app.dispatch

import androidx.core.location.GnssStatusCompat
import androidx.core.location.LocationManagerCompat
import com.facebook.bolts.CancellationToken
import com.facebook.bolts.TaskCompletionSource
import java.util.concurrent.Callable
import java.util.concurrent.CancellationException
import java.util.concurrent.Executor

class CallableRunnable(
    @JvmField val kind: Int,
    @JvmField val first: Any?,
    @JvmField val second: Any?,
    @JvmField val third: Any?
) : Runnable {
    override fun run() {
        when (kind) {
            0 -> {
                val transport = first as LocationManagerCompat.i_2
                // This is an identity check: the status is delivered only while the transport's
                // field still refers to the very Executor passed in, and otherwise it is dropped.
                if (transport.c === (second as Executor?)) {
                    transport.b.onSatelliteStatusChanged(third as GnssStatusCompat?)
                }
            }
            else -> {
                val cancellationToken = first as CancellationToken?
                val tcs: TaskCompletionSource<Any?> = second as TaskCompletionSource<Any?>
                val callable = third as Callable<Any?>
                // A null token means the task cannot be cancelled. A token already cancelled skips
                // the callable and goes straight to setCancelled.
                if (cancellationToken == null || !cancellationToken.isCancellationRequested) {
                    try {
                        tcs.setResult(callable.call())
                        return
                    } catch (e: CancellationException) {
                        // A cancelled callable marks the task as cancelled below
                    } catch (e: Exception) {
                        // Any other exception becomes the task's error. The returns after
                        // setResult and setError keep setCancelled from running on a task that is
                        // already settled.
                        tcs.setError(e)
                        return
                    }
                }
                tcs.setCancelled()
            }
        }
    }
}
