package app.tasks;

import it.qualebex.qualebex.R;
import it.qualebex.qualebex.ui.map.MapActivity;

/**
 * Posted once the map picker's bottom sheet is shown: lines the address bar up with the sheet's
 * laid-out top edge. kind is the caller's branch id (4) and picks nothing else.
 */
public final class DelayedTask implements Runnable {

    public final MapActivity activity;

    public DelayedTask(MapActivity activity, int kind) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.onSlide(activity.findViewById(R.id.bottom_navigation_container).getTop());
    }
}
