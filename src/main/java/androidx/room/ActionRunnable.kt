/*
 * Runs one of several unrelated deferred actions: the constructor stores a target and an action
 * id, and run() casts target to the type the chosen branch expects and performs that branch's side
 * effects. Ids 0 to 6 pick a branch directly, and any other id, negative ones included, falls
 * through to the town-loading branch. The caller must pair each id with a target of the matching
 * type, because every branch begins with a cast that throws ClassCastException on a mismatch.
 */
package androidx.room

import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.ViewGroup
import com.facebook.FacebookSdk
import com.facebook.GraphRequest
import com.facebook.appevents.codeless.CodelessManager
import com.facebook.appevents.codeless.ViewIndexer
import com.facebook.appevents.internal.AppEventUtility
import com.facebook.internal.AttributionIdentifiers
import com.facebook.internal.Utility
import com.facebook.internal.instrument.crashshield.CrashShieldHandler
import com.google.android.exoplayer2.analytics.DefaultAnalyticsCollector
import com.google.android.exoplayer2.ui.DefaultTimeBar
import com.google.android.exoplayer2.ui.w_2
import com.google.android.material.internal.ViewUtils
import com.google.android.material.search.SearchView
import it.qualebex.qualebex.ui.activities.NewDiscussionActivity
import it.qualebex.qualebex.ui.activities.UsersListActivity
import it.qualebex.qualebex.ui.fragments.NewEventUploadFragment
import it.qualebex.qualebex.utils.CityHelper
import org.json.JSONArray
import java.io.IOException
import java.util.Locale

/**
 * target is typed only when run() executes, so a wrong id and target pairing fails at run time,
 * not when the runnable is built.
 */
class ActionRunnable(val target: Any, val actionId: Int) : Runnable {
    override fun run() {
        when (actionId) {
            0 -> run0()
            1 -> run1()
            2 -> run2()
            3 -> run3()
            4 -> run4()
            5 -> run5()
            6 -> run6()
            else -> run7()
        }
    }

    private fun run0() {
        val queryInterceptorStatement = target as QueryInterceptorStatement
        val queryCallback = queryInterceptorStatement.queryCallback
        val queryCallbackExecutor = queryInterceptorStatement.bindArgsCache
        // Forwards the statement's SQL and its bindArgsCache to queryCallback.onQuery on whichever
        // thread runs this runnable.
        queryCallback.onQuery(queryInterceptorStatement.sqlStatement, queryCallbackExecutor)
    }

    private fun run1() {
        val appId = target as String
        // While crash shield marks CodelessManager as crashing, the session request is skipped and
        // no CodelessManager state changes.
        if (CrashShieldHandler.isObjectCrashing(CodelessManager.javaClass)) {
            return
        }
        try {
            val params = Bundle()
            val context = FacebookSdk.getApplicationContext()
            val identifiers = AttributionIdentifiers.getAttributionIdentifiers(context)
            // A positional array of five strings: device model, advertiser id, the literal "0",
            // "1" or "0" for emulator, and language_country; e.g. a real device in en/US gives
            // [model, id, "0", "0", "en_US"].
            val extinfoParameter = JSONArray()
            extinfoParameter.put(Build.MODEL ?: "")
            // Missing identifiers and a missing advertiser id both become an empty string, so the
            // array keeps its length.
            extinfoParameter.put(identifiers?.let {
                identifiers.androidAdvertiserId ?: ""
            } ?: "")
            val isAutoApp = "0"
            extinfoParameter.put(isAutoApp)
            extinfoParameter.put(if (AppEventUtility.isEmulator()) "1" else isAutoApp)
            val locale = Utility.getCurrentLocale()
            extinfoParameter.put("${locale.language}_${locale.country}")
            val extInfoStr = extinfoParameter.toString()
            val squaredUdid = CodelessManager.getCurrentDeviceSessionID()
            params.putString("device_session_id", squaredUdid)
            params.putString("extinfo", extInfoStr)
            // Locale.US keeps the path independent of the device locale; app id 123 gives
            // "123/app_indexing_session".
            val graphPath = String.format(Locale.US, "%s/app_indexing_session", appId)
            val request = GraphRequest.newPostRequestWithBundle(null, graphPath, params, null)
            // executeAndWait blocks the thread running this action until the response arrives.
            val response = request.executeAndWait()
            val resultObject = response.getJSONObject()
            // A missing JSON body, or a missing or false is_app_indexing_enabled key, leaves
            // indexing disabled.
            CodelessManager.isAppIndexingEnabled.set(resultObject != null && resultObject.optBoolean("is_app_indexing_enabled", false))
            if (!CodelessManager.isAppIndexingEnabled.get()) {
                CodelessManager.d = null
            } else {
                val viewIndexer: ViewIndexer? = CodelessManager.viewIndexer
                viewIndexer?.schedule()
            }
            // Reached after either outcome, but not when the request throws, since the catch only
            // reports the throwable.
            CodelessManager.g = false
        } catch (th: Throwable) {
            // Any throwable, including one from the network call, goes to crash shield instead of
            // escaping run(); flags keep whatever was last written before the throw.
            CrashShieldHandler.handleThrowable(th, CodelessManager.javaClass)
        }
    }

    private fun run2() {
        val defaultAnalyticsCollector = target as DefaultAnalyticsCollector
        val event = defaultAnalyticsCollector.generateCurrentPlayerMediaPeriodEventTime()
        // The event time is taken before sending, and listeners are released only after sendEvent,
        // so the set is still live while the event is delivered.
        defaultAnalyticsCollector.sendEvent(event, 1028, { listener -> listener.onPlayerReleased(event) })
        defaultAnalyticsCollector.listeners.release()
    }

    private fun run3() {
        val postNotificationPermissionRequest = target as w_2
        val exoFullscreenExit = postNotificationPermissionRequest.e
        // A on the target drives every choice below; INVISIBLE rather than GONE keeps e's layout
        // space when hidden.
        exoFullscreenExit?.visibility = if (postNotificationPermissionRequest.A) View.VISIBLE else View.INVISIBLE
        val progressViewPrevious: View? = postNotificationPermissionRequest.j
        progressViewPrevious?.let {
            val bottomMarginDimensionValue = postNotificationPermissionRequest.a.resources.getDimensionPixelSize(
                com.google.android.exoplayer2.ui.R.dimen.exo_styled_progress_margin_bottom)
            val lp: ViewGroup.MarginLayoutParams? = it.layoutParams as ViewGroup.MarginLayoutParams?
            lp?.let {
                lp.bottomMargin = if (postNotificationPermissionRequest.A) 0 else bottomMarginDimensionValue
                // Assigning layoutParams back is what makes the view pick up the changed margin.
                progressViewPrevious.layoutParams = lp
            }
            if (it is DefaultTimeBar) {
                val timeBar = (it as DefaultTimeBar)
                if (postNotificationPermissionRequest.A) {
                    timeBar.hideScrubber(true)
                } else if (postNotificationPermissionRequest.z == 1) {
                    timeBar.hideScrubber(false)
                } else if (postNotificationPermissionRequest.z != 3) {
                    timeBar.showScrubber()
                }
            }
        }
        for (view in postNotificationPermissionRequest.y) {
            // A view in y is INVISIBLE only when A is set and w_2.j(view) is true; every other
            // view is forced VISIBLE, which undoes any earlier hide.
            view.visibility = (if (postNotificationPermissionRequest.A && w_2.j(view)) View.INVISIBLE else View.VISIBLE)
        }
    }

    private fun run5() {
        val newDiscussionActivity = this.target as NewDiscussionActivity
        val progress = newDiscussionActivity.progress
        progress.visibility = View.VISIBLE
    }

    private fun run4() {
        val searchView = target as SearchView
        val editText = searchView.j
        // Focus is cleared from j before r requests it, so focus leaves the text field; when r is
        // null focus is only cleared.
        editText.clearFocus()
        val button = searchView.r
        button?.requestFocus()
        ViewUtils.hideKeyboard(editText, searchView.w)
    }

    private fun run7() {
        val newEventUploadFragment = target as NewEventUploadFragment
        // Only IOException is caught; any other exception propagates out of run().
        try {
            // An IOException while loading towns is logged, and the selector keeps its previous
            // data.
            val towns = CityHelper.getTowns(newEventUploadFragment.context)
            newEventUploadFragment.townSelector.setData(towns)
        } catch (err: IOException) {
            Log.w("ActionRunnable", "Unable to load towns", err)
        }
    }

    private fun run6() {
        val usersListActivity = target as UsersListActivity
        val progressBar = usersListActivity.progressBar
        // Hides the bar that ViewUpdateRunnable action 5 shows.
        progressBar.visibility = View.GONE
    }
}
