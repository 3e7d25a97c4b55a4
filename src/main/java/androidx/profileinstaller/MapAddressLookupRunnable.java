package androidx.profileinstaller;

import android.location.Address;
import android.util.Log;

import com.google.android.gms.maps.model.LatLng;

import it.qualebex.qualebex.ui.map.MapActivity;
import it.qualebex.qualebex.utils.MapUtil;

import java.io.IOException;
import java.util.List;

/**
 * Background step of the place picker: looks up the address of a map position with the
 * activity's geocoder, then, on the UI thread, makes it the selected position and shows the
 * address (collapsing the search sheet over it, as a search result does). The first position
 * shown also centres the map (showUserMarkers). kind is the caller's branch id (3).
 */
public final class MapAddressLookupRunnable implements Runnable {

    public final MapActivity activity;
    public final LatLng position;

    public MapAddressLookupRunnable(int kind, MapActivity activity, LatLng position) {
        this.activity = activity;
        this.position = position;
    }

    @Override
    public void run() {
        Address address = lookup(activity, position.latitude, position.longitude);
        activity.runOnUiThread(() -> {
            activity.selectedPosition = position;
            if (address != null) {
                activity.addressView.setText(MapUtil.getAddress(activity, address));
                activity.bottomSheet.hide();
            }
            if (activity.mapFragment.googleMap != null && !activity.mapFragment.userMarkersShown) {
                activity.mapFragment.showUserMarkers(false);
            }
        });
    }

    /**
     * The first address the geocoder finds for the point, or null (none found, or the lookup
     * failed).
     */
    public static Address lookup(MapActivity activity, double latitude, double longitude) {
        try {
            List<Address> addresses = activity.geocoder.getFromLocation(latitude, longitude, 1);
            return addresses == null || addresses.isEmpty() ? null : addresses.get(0);
        } catch (IOException exception) {
            Log.d(MapActivity.class.getSimpleName(), String.format("Failed to get geocode position %s", exception.getLocalizedMessage()));
            return null;
        }
    }
}
