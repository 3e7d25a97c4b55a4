/*
 * Sends one of three deferred calls chosen by kind. It can send a start notice to a location
 * transport, or post a view tree for app indexing behind the crash shield. For any kind above 1,
 * it passes fetched app settings, possibly null, to a callback. The indexing branch hashes the
 * tree and compares the hash with the one the indexer holds before building a request.
 */
package app.dispatch

import androidx.core.location.LocationManagerCompat
import com.facebook.AccessToken
import com.facebook.FacebookSdk
import com.facebook.appevents.codeless.ViewIndexer
import com.facebook.internal.FetchedAppSettings
import com.facebook.internal.FetchedAppSettingsManager
import com.facebook.internal.Utility
import com.facebook.internal.instrument.crashshield.CrashShieldHandler
import java.util.concurrent.Executor

class SettingsRunnable(@JvmField val kind: Int, @JvmField val first: Any?, @JvmField val second: Any?) : Runnable {
    override fun run() {
        when (kind) {
            0 -> {
                val transport = first as LocationManagerCompat.m_2
                // The start notice is delivered only while the transport still refers to this
                // exact Executor instance.
                if (transport.b === (second as Executor?)) {
                    transport.a.onStarted()
                }
            }
            1 -> {
                if (!CrashShieldHandler.isObjectCrashing(ViewIndexer::class.java)) {
                    try {
                        val tree = first as String
                        val indexer = second as ViewIndexer
                        val treeHash = Utility.md5hash(tree)
                        val currentAccessToken = AccessToken.getCurrentAccessToken()
                        // Only send the tree when it differs from the last one posted
                        if (treeHash == null || treeHash != indexer.d) {
                            // A null hash passes the guard, so the tree is still sent, with null
                            // passed as its hash. The access token may also be null when no user
                            // is logged in.
                            indexer.processRequest(
                                ViewIndexer.buildAppIndexingRequest(
                                    tree, currentAccessToken,
                                    FacebookSdk.getApplicationId(), "app_indexing"
                                ),
                                treeHash
                            )
                        }
                    } catch (e: Throwable) {
                        CrashShieldHandler.handleThrowable(e, ViewIndexer::class.java)
                    }
                }
            }
            else -> {
                (first as FetchedAppSettingsManager.FetchedAppSettingsCallback).onSuccess(
                    second as FetchedAppSettings?
                )
            }
        }
    }
}
