/*
 * Collects nine deferred actions selected by actionId, any id above 7 running the last, which
 * hides target when it is a non-null View. The longest branch moves action views between two
 * containers of the target so those in the first fit the content width, pushing the overflow into
 * the second ahead of its last child. The remaining branches call into library objects, show
 * progress views, call showKeyboard(false) on a fragment or show a toast, each casting target to
 * the type it needs.
 */
package androidx.room

import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import com.facebook.appevents.codeless.CodelessMatcher
import com.facebook.internal.instrument.crashshield.CrashShieldHandler
import com.facebook.login.DeviceAuthDialog
import com.google.android.exoplayer2.ui.w_2
import it.qualebex.qualebex.R
import it.qualebex.qualebex.ui.activities.NewEventUploadActivity
import it.qualebex.qualebex.ui.activities.UsersListActivity
import it.qualebex.qualebex.ui.content.scroll.ScrollContentAndCommentsFragment
import it.qualebex.qualebex.ui.feed.controller.FeedDialogViewCtrl
import java.util.ArrayList

/**
 * target is nullable only for the last branch; every other branch casts it to a non-null type and
 * throws if it is null.
 */
class ViewUpdateRunnable(val target: Any?, val actionId: Int) : Runnable {
    override fun run() {
        when (actionId) {
            0 -> run0()
            1 -> run1()
            2 -> run2()
            3 -> run3()
            4 -> run4()
            5 -> run5()
            6 -> run6()
            7 -> run7()
            else -> run8()
        }
    }

    private fun run0() {
        val queryInterceptorStatement = target as QueryInterceptorStatement
        val queryCallback = queryInterceptorStatement.queryCallback
        val queryCallbackExecutor = queryInterceptorStatement.bindArgsCache
        queryCallback.onQuery(queryInterceptorStatement.sqlStatement, queryCallbackExecutor)
    }

    private fun run1() {
        val codelessMatcher = target as CodelessMatcher
        // Skipped while CodelessMatcher is marked as crashing; any throwable from a() goes to
        // crash shield instead of propagating.
        if (CrashShieldHandler.isObjectCrashing(CodelessMatcher::class.java)) {
            return
        }
        try {
            codelessMatcher.a()
        } catch (th: Throwable) {
            CrashShieldHandler.handleThrowable(th, CodelessMatcher::class.java)
        }
    }

    private fun run2() {
        val deviceAuthDialog = this.target as DeviceAuthDialog
        deviceAuthDialog.c()
    }

    private fun run3() {
        val postNotificationPermissionRequest: w_2 = this.target as w_2
        val primaryActionsSpaceView: ViewGroup? = postNotificationPermissionRequest.f
        if (primaryActionsSpaceView != null) {
            val primaryActionsLayout: ViewGroup? = postNotificationPermissionRequest.g
            if (primaryActionsLayout != null) {
                val contentView: View = postNotificationPermissionRequest.a
                // For example, a 1080 px wide view with 16 px padding on each side leaves 1048.
                val availableWidth: Int = contentView.width - contentView.getPaddingLeft() - contentView.getPaddingRight()

                // Move every child but the last one of the second group back to the front of the first group.
                while (primaryActionsLayout.childCount > 1) {
                    // Index childCount - 2 is always the child just before the last, so the last
                    // child stays in g and the moved children land at the front of f in their
                    // original order.
                    val exoPlayer2ToSpaceOnLeftChildIndex: Int = primaryActionsLayout.childCount - 2
                    val view: View? = primaryActionsLayout.getChildAt(exoPlayer2ToSpaceOnLeftChildIndex)
                    primaryActionsLayout.removeViewAt(exoPlayer2ToSpaceOnLeftChildIndex)
                    primaryActionsSpaceView.addView(view, 0)
                }

                val exoPlayer2ToSpace: View? = postNotificationPermissionRequest.k
                // k is hidden first so its width is left out of the fit check unless an overflow
                // is found.
                exoPlayer2ToSpace?.visibility = View.GONE

                // Sum up the width taken by the time view and all but the last child of the first group.
                var filled: Int = w_2.c(postNotificationPermissionRequest.i)
                // The last child of f is left out of the sum and is never moved by the loops
                // below.
                val settingsIndex: Int = primaryActionsSpaceView.childCount - 1

                for (i in 0 until settingsIndex) {
                    filled += w_2.c(primaryActionsSpaceView.getChildAt(i))
                }

                // E.g. with 1048 available, i at 200 and three children at 400 give 1400; adding k
                // at 100 makes 1500, and removing two children brings it to 700.
                if (filled > availableWidth) {
                    if (exoPlayer2ToSpace != null) {
                        exoPlayer2ToSpace.visibility = View.VISIBLE
                        filled += w_2.c(exoPlayer2ToSpace)
                    }

                    // Take children from the front of the first group until the rest fits.
                    val removedViews: ArrayList<View?> = ArrayList()
                    for (i in 0 until settingsIndex) {
                        val view: View = primaryActionsSpaceView.getChildAt(i)
                        filled -= w_2.c(view)
                        removedViews.add(view)
                        if (filled <= availableWidth) {
                            break
                        }
                    }

                    // Put the removed children before the last child of the second group.
                    if (!removedViews.isEmpty()) {
                        // The removed views are exactly the first removedViews.size children of f,
                        // and each is inserted just before g's last child, keeping their order.
                        primaryActionsSpaceView.removeViews(0, removedViews.size)
                        for (view in removedViews) {
                            val overflowLayoutIndex: Int = primaryActionsLayout.childCount - 1
                            primaryActionsLayout.addView(view, overflowLayoutIndex)
                        }
                    }
                } else {
                    val primaryActionsSpaceView: View? = postNotificationPermissionRequest.h
                    // When everything fits and h is visible, q is cancelled and r started, unless
                    // r has already started.
                    if (primaryActionsSpaceView != null && primaryActionsSpaceView.visibility == View.VISIBLE) {
                        if (!postNotificationPermissionRequest.r.isStarted) {
                            postNotificationPermissionRequest.q.cancel()
                            postNotificationPermissionRequest.r.start()
                        }
                    }
                }
            }
        }
    }

    private fun run4() {
        val newEventUploadActivity = this.target as NewEventUploadActivity
        val progress = newEventUploadActivity.progress
        progress.visibility = View.VISIBLE
    }

    private fun run5() {
        val usersListActivity = target as UsersListActivity
        val progressBar = usersListActivity.progressBar
        // Shows the bar that ActionRunnable action 6 hides.
        progressBar.visibility = View.VISIBLE
    }

    private fun run6() {
        var scrollContentAndCommentsFragment = this.target as ScrollContentAndCommentsFragment
        scrollContentAndCommentsFragment.showKeyboard(false)
    }

    private fun run7() {
        var context = (this.target as FeedDialogViewCtrl).context
        // The message is resolved through the controller's own context, so it follows that
        // context's resources and locale.
        Toast.makeText(context, context.getString(R.string.report_successfully), Toast.LENGTH_LONG).show()
    }

    private fun run8() {
        // A null target is allowed here and does nothing.
        val view = target as View?
        view?.visibility = View.GONE
    }
}
