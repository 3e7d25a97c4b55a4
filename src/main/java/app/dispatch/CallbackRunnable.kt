/*
 * Carries out a deferred callback whose two untyped arguments depend on kind. Kind 0 sends a
 * provider-enabled notice and kind 1 sends a window layout update. Kind 2 shows the keyboard and
 * adds a comment's text to the comment box. Any kind above 2 resolves a location name for a map
 * position.
 */
package app.dispatch

import androidx.core.location.LocationManagerCompat
import androidx.window.layout.SidecarWindowBackend
import androidx.window.layout.WindowLayoutInfo
import com.google.android.gms.maps.model.LatLng
import it.qualebex.qualebex.ui.content.comments.CommentsPresenter
import it.qualebex.qualebex.ui.content.scroll.ScrollContentAndCommentsFragment
import it.qualebex.qualebex.ui.map.ChannelMapActivity

class CallbackRunnable(@JvmField val kind: Int, @JvmField val first: Any?, @JvmField val second: Any?) : Runnable {
    override fun run() {
        when (kind) {
            0 -> {
                val wrapper = first as LocationManagerCompat.l_2
                val str = second as String?
                val inner = wrapper.a
                // When the wrapper's inner reference is null, the notice is dropped without error.
                if (inner != null) {
                    inner.b.onProviderEnabled(str)
                }
            }

            1 -> {
                val windowLayoutChangeCallbackWrapper = first as SidecarWindowBackend.WindowLayoutChangeCallbackWrapper
                val windowLayoutInfo = second as WindowLayoutInfo
                windowLayoutChangeCallbackWrapper.c.accept(windowLayoutInfo)
            }

            2 -> {
                val scrollCommentsFragment = first as ScrollContentAndCommentsFragment
                val indentedComment = second as CommentsPresenter.IndentedComment
                // The keyboard is requested before the text is inserted. append adds the comment's
                // content after whatever the field already holds rather than replacing it.
                scrollCommentsFragment.showKeyboard(true)
                scrollCommentsFragment.commentEditText.append(indentedComment.comment.content)
            }

            else -> ChannelMapActivity.resolveLocationName(first as ChannelMapActivity, second as LatLng)
        }
    } //------End of run method


    //------End of Class
}

//------File End
