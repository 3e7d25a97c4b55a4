/*
 * Dispatches on actionId to one of five actions: recomputing a Room tracking LiveData, deleting a
 * batch of files, starting an animator set after moving a view down by its own height, or showing
 * one of two progress views. Any id other than 0 to 3 runs the last branch, and target must have
 * the type the chosen branch casts to.
 */
package androidx.room

import android.animation.AnimatorSet
import android.view.View
import com.facebook.internal.FileLruCache
import com.google.android.material.search.e_2
import com.google.android.material.search.g_2
import it.qualebex.qualebex.ui.activities.NewProductActivity
import it.qualebex.qualebex.ui.settings.CitiesActivity
import java.io.File

class ComputeRunnable(val target: Any, val actionId: Int) : Runnable {
    override fun run() {
        when (actionId) {
            0 -> run0()
            1 -> run1()
            2 -> run2()
            3 -> run3()
            else -> run4()
        }
    }

    private fun run0() {
        val liveData: RoomTrackingLiveData<Any?> = this.target as RoomTrackingLiveData<Any?>
        // compareAndSet lets only the first run register the invalidation observer, even when runs
        // overlap.
        if (liveData.registeredObserver.compareAndSet(false, true)) {
            liveData.database.getInvalidationTracker().addWeakObserver(liveData.observer)
        }
        var computed: Boolean
        do {
            computed = false
            // Only the thread that wins computing does work; a losing thread returns and relies on
            // the winner's outer loop to notice the invalid flag it saw.
            if (liveData.computing.compareAndSet(false, true)) {
                // as long as it is invalid, keep computing.
                try {
                    var value: Any? = null
                    while (liveData.invalid.compareAndSet(true, false)) {
                        computed = true
                        try {
                            value = liveData.computeFunction.call()
                        } catch (e: Exception) {
                            throw RuntimeException("Exception while computing database live data.", e)
                        }
                    }
                    if (computed) {
                        // Posts only the last value computed, and posts nothing when invalid was
                        // already false on entry.
                        liveData.postValue(value)
                    }
                } finally {
                    // release compute lock
                    liveData.computing.set(false)
                }
            }
        } while (computed && liveData.invalid.get())
    }

    private fun run1() {
        val deleteOldFiles: Array<File>  = target as Array<File>
        for (file in deleteOldFiles) {
            file.delete()
        }
    }

    private fun run2() {
        val animationHelper: g_2 = this.target as g_2
        animationHelper.c.setTranslationY(animationHelper.c.getHeight().toFloat())
        val contentAnimator: AnimatorSet = animationHelper.g(true)
        contentAnimator.addListener(e_2(animationHelper))
        contentAnimator.start()
    }

    private fun run3() {
        val newProductActivity = target as NewProductActivity
        val progress = newProductActivity.progress
        progress.visibility = View.VISIBLE
    }

    private fun run4() {
        val citiesActivity = target as CitiesActivity
        val progress = citiesActivity.progress
        progress.visibility = View.VISIBLE
    }
}
