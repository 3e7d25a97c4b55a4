/*
 * Sends one of three deferred calls chosen by kind. It can pass a possibly null location to a
 * consumer, or save an app's session events behind the crash shield. For any kind above 1, it
 * reports loaded DRM keys to a listener using the dispatcher's window index and media period.
 */
package app.dispatch

import android.location.Location
import androidx.core.util.Consumer
import com.facebook.appevents.AccessTokenAppIdPair
import com.facebook.appevents.AppEventQueue
import com.facebook.appevents.AppEventStore
import com.facebook.appevents.SessionEventsState
import com.facebook.internal.instrument.crashshield.CrashShieldHandler
import com.google.android.exoplayer2.drm.DrmSessionEventListener

class DispatchRunnable(@JvmField val kind: Int, @JvmField val first: Any?, @JvmField val second: Any?) : Runnable {
    override fun run() {
        when (kind) {
            0 -> {
                (first as Consumer<Location>).accept(second as Location?)
            }
            1 -> {
                // Errors are reported against AppEventQueue's class. Once that class is flagged as
                // crashing, the events are not saved at all.
                if (!CrashShieldHandler.isObjectCrashing(AppEventQueue::class.java)) {
                    try {
                        AppEventStore.persistEvents(first as AccessTokenAppIdPair, second as SessionEventsState)
                    } catch (e: Throwable) {
                        CrashShieldHandler.handleThrowable(e, AppEventQueue::class.java)
                    }
                }
            }
            else -> {
                val dispatcher = first as DrmSessionEventListener.EventDispatcher
                (second as DrmSessionEventListener).onDrmKeysLoaded(
                    dispatcher.windowIndex, dispatcher.mediaPeriodId
                )
            }
        }
    }
}
