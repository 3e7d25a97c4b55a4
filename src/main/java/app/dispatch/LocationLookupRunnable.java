package app.dispatch;

import com.google.android.gms.maps.model.LatLng;

import it.qualebex.qualebex.ui.map.ChannelMapActivity;

/**
 * Runs the blocking reverse-geocode of a map position on the activity's background executor.
 * kind is the caller's branch id (5) and picks nothing else.
 */
public final class LocationLookupRunnable implements Runnable {

    public final ChannelMapActivity activity;
    public final LatLng location;

    public LocationLookupRunnable(int kind, ChannelMapActivity activity, LatLng location) {
        this.activity = activity;
        this.location = location;
    }

    @Override
    public void run() {
        ChannelMapActivity.lookupLocationName(activity, location);
    }
}
