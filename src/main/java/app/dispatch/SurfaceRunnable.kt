/*
 * Performs one of five deferred actions chosen by kind. It can send a stop notice to a location
 * transport, give an EditText to the metadata observer behind the crash shield, or report a
 * released audio decoder. It can also stop an ads source's component, or swap a new surface into a
 * spherical view. Each branch casts its two untyped arguments, so the kind must match what was
 * passed.
 */
package app.dispatch

import android.graphics.SurfaceTexture
import android.view.Surface
import android.view.View
import android.widget.EditText
import androidx.core.location.LocationManagerCompat
import com.facebook.appevents.aam.MetadataViewObserver
import com.facebook.internal.instrument.crashshield.CrashShieldHandler
import com.google.android.exoplayer2.audio.AudioRendererEventListener
import com.google.android.exoplayer2.source.ads.AdsMediaSource
import com.google.android.exoplayer2.util.Util
import com.google.android.exoplayer2.video.spherical.SphericalGLSurfaceView
import java.util.concurrent.Executor

class SurfaceRunnable(@JvmField val kind: Int, @JvmField val first: Any?, @JvmField val second: Any?) : Runnable {
    override fun run() {
        when (kind) {
            0 -> {
                val transport = first as LocationManagerCompat.i_2
                // The stop notice is delivered only while the transport still holds this exact
                // Executor.
                if (transport.c === (second as Executor?)) {
                    transport.b.onStopped()
                }
            }
            1 -> {
                if (!CrashShieldHandler.isObjectCrashing(MetadataViewObserver::class.java)) {
                    try {
                        val view = first as View
                        val observer = second as MetadataViewObserver
                        // Views other than EditText are ignored without error.
                        if (view is EditText) {
                            observer.b(view)
                        }
                    } catch (e: Throwable) {
                        CrashShieldHandler.handleThrowable(e, MetadataViewObserver::class.java)
                    }
                }
            }
            2 -> {
                // castNonNull does no runtime check, so a null listener would fail at the call
                // itself.
                Util.castNonNull(
                    (first as AudioRendererEventListener.EventDispatcher)
                        .b
                ).onAudioDecoderReleased(
                    second as String?
                )
            }
            3 -> {
                val source = first as AdsMediaSource
                source.m.stop(source, second as AdsMediaSource.c?)
            }
            else -> {
                val view = first as SphericalGLSurfaceView
                val surfaceTexture = second as SurfaceTexture
                // The old texture and surface are saved before the fields are replaced. Listeners
                // get the new surface before the old pair is released. The safe calls skip the
                // release when no earlier pair exists, as on first creation.
                val oldSurfaceTexture = view.g
                val oldSurface = view.h
                val surface = Surface(surfaceTexture)
                view.g = surfaceTexture
                view.h = surface
                for (listener in view.a) {
                    listener.onVideoSurfaceCreated(surface)
                }
                oldSurfaceTexture?.release()
                oldSurface?.release()
            }
        }
    } //----end of run method
}
