/*
 * Runs one of several unrelated deferred actions from a single Runnable. The constructor stores an
 * untyped target and an integer kind, and run() casts the target to the type that kind expects
 * before acting on it. A kind paired with the wrong target fails with ClassCastException when
 * run() executes, not when the object is built. Any kind outside 0 to 7 falls to the
 * adapter-refresh branch.
 */
package app.dispatch

import android.content.SharedPreferences
import android.location.Location
import android.view.View
import androidx.core.location.LocationManagerCompat
import androidx.room.QueryInterceptorDatabase
import com.google.android.exoplayer2.scheduler.RequirementsWatcher
import com.google.android.exoplayer2.ui.w_2
import it.qualebex.qualebex.R
import it.qualebex.qualebex.dialog.BottomCommentSheetDialog
import it.qualebex.qualebex.service.LikeBroadcastReceiver
import it.qualebex.qualebex.ui.activities.MainActivity
import it.qualebex.qualebex.ui.activities.SignActivity
import it.qualebex.qualebex.ui.filtered.adapter.FiltersTypeAdapter
import prefs.PreferenceQueue

class ActionRunnable(@JvmField val target: Any?, @JvmField val kind: Int) : Runnable {
    override fun run() {
        when (kind) {
            0 -> {
                val listener = target as LocationManagerCompat.f_2
                listener.f = null
                listener.onLocationChanged(null as Location?)
            }
            1 -> {
                (target as QueryInterceptorDatabase).c.onQuery("TRANSACTION SUCCESSFUL", emptyList())
            }
            2 -> {
                val outer = (target as RequirementsWatcher.b_2).`this$0`
                // Kotlin infix `and` binds tighter than `!=`, so this masks the low two bits. With
                // f = 2, 2 and 3 = 2 and the call happens; with f = 4 the mask gives 0 and it is
                // skipped.
                if (outer.g != null && outer.f and 3 != 0) {
                    outer.a()
                }
            }
            3 -> {
                (target as w_2).n.start()
            }
            4 -> {
                val queue = target as PreferenceQueue
                // The lock is held on the item list itself, so other code locking that list cannot
                // change it while it is joined. commit() writes synchronously, so the lock is held
                // until the write ends.
                synchronized(lock = queue.items) {
                    val edit: SharedPreferences.Editor = queue.preferences.edit()
                    val str: String = queue.key
                    val sb = StringBuilder()
                    // A separator follows every item, the last one included, so items a and b with
                    // separator "," store "a,b,".
                    for (obj in queue.items) {
                        sb.append(obj)
                        sb.append(queue.separator)
                    }
                    edit.putString(str, sb.toString()).commit()
                }
            }
            5 -> {
                (target as BottomCommentSheetDialog).showKeyboard(false)
            }
            6 -> LikeBroadcastReceiver.slideUp(
                (target as MainActivity).findViewById<View>(R.id.toaster)
            )    // end of 6 case
            // 0 is View.VISIBLE, so this shows the container.
            7 -> {
                (target as SignActivity).playerViewContainer.visibility = 0
            }
            else -> {
                (target as FiltersTypeAdapter).notifyDataSetChanged()
            }
        }
    }
}
