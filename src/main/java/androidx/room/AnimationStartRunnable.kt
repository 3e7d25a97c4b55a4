/*
 * Runs one of four deferred actions chosen by actionId: forwarding a statement's SQL to its query
 * callback, starting an animator set built by the target, or showing the progress view of one of
 * two activities. Any id outside 0 to 2 runs the last branch, and target must match the type each
 * branch casts to.
 */
package androidx.room

import android.animation.AnimatorSet
import android.view.View
import com.google.android.material.search.c
import com.google.android.material.search.g_2
import it.qualebex.qualebex.ui.activities.EditFollowActivity
import it.qualebex.qualebex.ui.activities.NewEventUploadActivity

class AnimationStartRunnable(val target: Any, val actionId: Int) : Runnable {
    override fun run() {
        when (actionId) {
            0 -> run0()
            1 -> run1()
            2 -> run2()
            else -> run3()
        }
    }

    private fun run0() {
        val queryInterceptorStatement = target as QueryInterceptorStatement
        val queryCallback = queryInterceptorStatement.queryCallback
        val queryCallbackExecutor = queryInterceptorStatement.bindArgsCache
        queryCallback.onQuery(queryInterceptorStatement.sqlStatement, queryCallbackExecutor)
    }

    private fun run1() {
        val animationHelper: g_2 = this.target as g_2
        val contentAnimator: AnimatorSet = animationHelper.c(true)
        // The listener is attached before start() so it is registered when the animation begins.
        contentAnimator.addListener(c(animationHelper))
        contentAnimator.start()
    }

    private fun run2() {
        val editFollowActivity = target as EditFollowActivity
        val progress = editFollowActivity.progress
        progress.visibility = View.VISIBLE
    }

    private fun run3() {
        val  newEventUploadActivity = target as NewEventUploadActivity
        val progress = newEventUploadActivity.progress
        progress.visibility = View.VISIBLE
    }
}
