/*
 * Runs one of four deferred actions chosen by kind, each casting its two untyped arguments. It can
 * pass a possibly null location to a consumer or tell each constraint listener the tracker's
 * value. It can also store a key and value in the user data store behind the crash shield. Any
 * kind above 2 opens a widget news item's content URL from the main activity.
 */
package app.dispatch

import android.location.Location
import androidx.core.util.Consumer
import androidx.work.impl.constraints.ConstraintListener
import androidx.work.impl.constraints.trackers.ConstraintTracker
import com.facebook.appevents.UserDataStore
import com.facebook.internal.instrument.crashshield.CrashShieldHandler
import it.qualebex.qualebex.core.controllers.ContentCtrl
import it.qualebex.qualebex.ui.activities.MainActivity
import it.qualebex.qualebex.ui.content.ContentActivity
import it.qualebex.qualebex.ui.widget.WidgetItemNews

/**
 * The class `ConsumerRunnable` implements [Runnable]
 */
class ConsumerRunnable(@JvmField val kind: Int, @JvmField val first: Any?, @JvmField val second: Any?) : Runnable {
    override fun run() {
        when (kind) {
            0 -> {
                (first as Consumer<Location>).accept(second as Location?)
            }
            1 -> {
                val list: List<ConstraintListener<Any?>> = first as List<ConstraintListener<Any?>>
                val constraintTracker = second as ConstraintTracker<Any?>

                // The tracker's field is read again for each listener. An empty list does nothing.
                for (constraintListener in list) {
                    constraintListener.onConstraintChanged(constraintTracker.e)
                }
            }
            2 -> {
                // Once the store's class is flagged as crashing, the write is skipped entirely.
                // Any throwable inside is reported to the shield instead of propagating.
                if (!CrashShieldHandler.isObjectCrashing(UserDataStore::class.java)) {
                    try {
                        val key = first as String
                        val value = second as String
                        // Initialize the store once before the first write
                        if (!UserDataStore.c.get()) {
                            UserDataStore.b()
                        }
                        // apply() writes asynchronously, so the value may not yet be on disk when
                        // run() returns.
                        UserDataStore.b.edit().putString(key, value).apply()
                    } catch (e: Throwable) {
                        CrashShieldHandler.handleThrowable(e, UserDataStore::class.java)
                    }
                }
            }
            else -> {
                val activity = first as MainActivity
                val news = second as WidgetItemNews
                ContentActivity.openUrl(
                    ContentCtrl.getContentUrl(news.baseUrl, news.id), 0, 0, activity
                )
            }
        }
    }
}
