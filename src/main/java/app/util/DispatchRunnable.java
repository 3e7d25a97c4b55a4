/*
 * Runs one of four deferred actions chosen by taskType, casting payload and extra to the types
 * that branch expects. Branch 0 runs a Runnable and then calls a() on its executor. Branch 1
 * forwards a DRM keys restored event, and branch 2 starts a follow search. Any other value posts a
 * new PostedRunnable to the map activity's handler.
 */
package app.util;

import android.util.Pair;

import com.google.android.exoplayer2.MediaSourceList;
import com.google.android.exoplayer2.source.MediaSource;

import it.qualebex.qualebex.ui.feed.EditFollowFragment;
import it.qualebex.qualebex.ui.map.MapActivity;

import tasks.PostedRunnable;

public final class DispatchRunnable implements Runnable {
    public final int taskType;
    public final Object payload;
    public final Object extra;

    public DispatchRunnable(int taskType, Object payload, Object extra) {
        this.taskType = taskType;
        this.payload = payload;
        this.extra = extra;
    }

    @Override
    public final void run() {
        switch (taskType) {
            case 0:
                androidx.appcompat.app.f_2.a_2 executor = (androidx.appcompat.app.f_2.a_2) payload;
                Runnable op = (Runnable) extra;
                // getClass() throws NullPointerException on a null executor before op runs.
                executor.getClass();
                try {
                    op.run();
                } finally {
                    // The finally block calls a() even when op throws.
                    executor.a();
                }
                break;
            case 1:
                MediaSourceList.a_2 mediaSourceWrapper = (MediaSourceList.a_2) payload;
                Pair<Integer, MediaSource.MediaPeriodId> periodInfo = (Pair<Integer, MediaSource.MediaPeriodId>) extra;
                // The pair's first element is unboxed to the int argument, so a null first throws
                // NullPointerException.
                mediaSourceWrapper.this$0.h.onDrmKeysRestored((Integer) periodInfo.first,
                        (MediaSource.MediaPeriodId) periodInfo.second);
                break;
            case 2:
                EditFollowFragment fragment = (EditFollowFragment) payload;
                String query = (String) extra;
                int mode = EditFollowFragment.DEFAULT_MODE;
                fragment.searchFollows(query);
                break;
            // Every taskType other than 0, 1 and 2 lands here, so payload must then be a
            // MapActivity and extra a String.
            default:
                MapActivity mapActivity = (MapActivity) payload;
                String locationId = (String) extra;
                // The id is not handled here but re-posted, wrapped in a PostedRunnable with code
                // 4, so it runs in a later message on the handler's thread.
                mapActivity.handler.post(new PostedRunnable(4, mapActivity, locationId));
                break;
        }
    }
}
