/*
 * Either forwards a provider-disabled notice through a wrapper whose inner reference may be null,
 * or cancels a scheduled future along with its paired task.
 */
package app.dispatch

import androidx.core.location.LocationManagerCompat
import com.facebook.bolts.TaskCompletionSource
import java.util.concurrent.ScheduledFuture

class CancelRunnable(@JvmField val kind: Int, @JvmField val first: Any?, @JvmField val second: Any?) : Runnable {
    override fun run() {
        // Every nonzero kind takes the cancel branch. cancel(true) may interrupt running work, and
        // trySetCancelled leaves a task that has already completed unchanged.
        when (kind) {
            0 -> {
                val wrapper = first as LocationManagerCompat.l_2
                val str = second as String?
                val inner = wrapper.a
                if (inner != null) {
                    inner.b.onProviderDisabled(
                        str
                    )
                }
            }
            else -> {
                (first as ScheduledFuture<*>).cancel(true)
                (second as TaskCompletionSource<*>).trySetCancelled()
            }
        }
    }//----End of run
}    //----end of class
//-----------EnD OF filE
