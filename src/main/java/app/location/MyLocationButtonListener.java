package app.location;

import com.google.android.gms.maps.GoogleMap;

import it.qualebex.qualebex.ui.map.ChannelMapFragment;

/**
 * The map's "my location" button: recentres on the last known device position at zoom 14. Without
 * a known position the map's own handling runs.
 */
public final class MyLocationButtonListener implements GoogleMap.OnMyLocationButtonClickListener {

    public final ChannelMapFragment fragment;

    public MyLocationButtonListener(ChannelMapFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onMyLocationButtonClick() {
        if (fragment.currentLatLng == null) return false;
        fragment.animateToLocation(fragment.currentLatLng);
        return true;
    }
}
