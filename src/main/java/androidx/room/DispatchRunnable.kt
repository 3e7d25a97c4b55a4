/*
 * Runs one of four callbacks chosen by actionId, each reading owner and argument as a fixed pair
 * of types: a SQL string for a query callback, an event name and Bundle for an app events logger,
 * decoder counters for an audio listener, or a new ad playback state for an ads media source. Any
 * id other than 0 to 2 runs the ad branch.
 */
package androidx.room

import android.os.Bundle
import com.facebook.FacebookSdk
import com.facebook.appevents.AppEventsLogger
import com.facebook.appevents.codeless.CodelessLoggingEventListener
import com.facebook.internal.instrument.crashshield.CrashShieldHandler
import com.google.android.exoplayer2.audio.AudioRendererEventListener
import com.google.android.exoplayer2.decoder.DecoderCounters
import com.google.android.exoplayer2.source.ads.AdPlaybackState
import com.google.android.exoplayer2.source.ads.AdsMediaSource
import com.google.android.exoplayer2.util.Assertions
import com.google.android.exoplayer2.util.Util
import java.util.Arrays

class DispatchRunnable(val actionId: Int,
                       val owner: Any,
                       val argument: Any) : Runnable {
    /**
     * Fixes actionId to 1 and swaps the order, so the Bundle becomes owner and the event name
     * becomes argument, matching the casts in run1.
     */
    constructor(callback: String, arguments: Bundle) : this(1, arguments, callback)

    override fun run() {
        when (actionId) {
            0 -> run0()
            1 -> run1()
            2 -> run2()
            else -> run3()
        }
    }

    private fun run0() {
        val owner = this.owner as QueryInterceptorDatabase
        val argument = this.argument as String
        // The statement is reported with an empty argument list.
        owner.queryCallback.onQuery(argument, emptyList())
    }

    private fun run1() {
        val argument = this.argument as String
        val owner = this.owner as Bundle
        if (CrashShieldHandler.isObjectCrashing(CodelessLoggingEventListener.javaClass)) {
            return
        }
        try {
            val context = FacebookSdk.getApplicationContext()
            val appEventsLogger = AppEventsLogger.newLogger(context)
            appEventsLogger.logEvent(argument, owner)
        } catch (th: Throwable) {
            CrashShieldHandler.handleThrowable(th, CodelessLoggingEventListener.javaClass)
        }
    }

    private fun run2() {
        val eventDispatcher = this.owner as AudioRendererEventListener.EventDispatcher
        val counters = this.argument as DecoderCounters
        // Counters are brought up to date before the listener receives them.
        counters.ensureUpdated()
        Util.castNonNull(eventDispatcher.listener).onAudioDisabled(counters)
    }

    private fun run3() {
        val eventDispatcher: AdsMediaSource.c = this.owner as AdsMediaSource.c
        val playbackState = this.argument as AdPlaybackState

        // When b is set the new state is dropped and the media source is left untouched.
        if (eventDispatcher.b) {
            return
        }

        val adsMediaSource = eventDispatcher.`this$0`
        val adPlaybackState = adsMediaSource.adPlaybackState

        if (adPlaybackState == null) {
            // The first state sizes v with one zero-length array per ad group, e.g. three groups
            // give three empty arrays; later states must keep the same group count or checkState
            // throws.
            adsMediaSource.v = arrayOfNulls(playbackState.adGroupCount)
            Arrays.fill(adsMediaSource.v, arrayOfNulls<AdsMediaSource.a_2>(0))
        } else {
            Assertions.checkState(playbackState.adGroupCount == adPlaybackState.adGroupCount)
        }

        adsMediaSource.adPlaybackState = playbackState
        // a() and b() run only after the new state has been stored on the source.
        adsMediaSource.a()
        adsMediaSource.b()
    }
}
