/*
 * Runs one of five view actions on a stored target, picked by an integer code fixed at
 * construction; the target is cast to the type that code expects. The codes cover a progress bar
 * reset, releasing a spherical video view's surface, and showing one of three activity views.
 */
package app.ui.actions;

import android.graphics.SurfaceTexture;
import android.view.KeyEvent;
import android.view.Surface;
import android.view.View;

import androidx.core.widget.ContentLoadingProgressBar;

import com.google.android.exoplayer2.video.spherical.SphericalGLSurfaceView;

import it.qualebex.qualebex.ui.activities.NewContentActivity;
import it.qualebex.qualebex.ui.activities.SupportActivity;
import it.qualebex.qualebex.ui.filtered.FilteredActivity;

public final class ViewActionRunnable implements Runnable {
    public final int actionType;
    public final KeyEvent.Callback target;

    public ViewActionRunnable(KeyEvent.Callback target, int actionType) {
        this.actionType = actionType;
        this.target = target;
    }

    @Override
    public final void run() {

        switch (this.actionType) {

            case 0:
                // Resets a to -1 and d to false, removes pending runnable e and clears b, then
                // posts f after 500 ms. Because c is set after posting, a second run before c is
                // cleared elsewhere posts nothing more.
                ContentLoadingProgressBar cpb = (ContentLoadingProgressBar) this.target;
                cpb.a = -1L;
                cpb.d = false;
                cpb.removeCallbacks(cpb.e);
                cpb.b = false;
                if (!cpb.c) {
                    cpb.postDelayed(cpb.f, 500L);
                    cpb.c = true;
                }
                break;

            case 1:
                SphericalGLSurfaceView surfaceView = (SphericalGLSurfaceView) this.target;

                // Listeners are told the surface is destroyed before the texture and surface are
                // released, so none receives an already released Surface.
                Surface surface = surfaceView.h;
                if (surface != null) {
                    for (SphericalGLSurfaceView.VideoSurfaceListener surfaceListener : surfaceView.a) {
                        surfaceListener.onVideoSurfaceDestroyed(surface);
                    }
                }

                SurfaceTexture surfaceTexture = surfaceView.g;
                if (surfaceTexture != null) {
                    surfaceTexture.release();
                }
                if (surface != null) {
                    surface.release();
                }

                // Both fields are nulled after release, so running this branch again notifies no
                // listener and releases nothing twice.
                surfaceView.g = null;
                surfaceView.h = null;
                break;

            case 2:
                NewContentActivity newContentActivity = (NewContentActivity) this.target;
                newContentActivity.statusView.setVisibility(View.VISIBLE);
                break;

            case 3:
                SupportActivity supportActivity = (SupportActivity) this.target;
                supportActivity.playerViewContainer.setVisibility(View.VISIBLE);
                break;

            default:
                // Reached for every code other than 0 to 3, so the target must then be a
                // FilteredActivity.
                FilteredActivity filteredActivity = (FilteredActivity) this.target;
                filteredActivity.playerContainer.setVisibility(View.VISIBLE);
                break;
        }
    }
}
