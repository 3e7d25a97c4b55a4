/*
 * Turns a geocoded address into a static map preview on the user profile screen once the map is
 * ready. It places the fragment's shared marker options at the address, switches off every gesture
 * and map control, and centres the camera on that point.
 */
package app.listeners2;

import android.location.Address;
import android.widget.Toast;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

import it.qualebex.qualebex.R;
import it.qualebex.qualebex.ui.fragments.UserProfileFragment;

public final class AddressMapReadyCallback implements OnMapReadyCallback {
    public final UserProfileFragment fragment;
    public final Address address;

    public AddressMapReadyCallback(UserProfileFragment fragment, Address address) {
        this.fragment = fragment;
        this.address = address;
    }

    @Override // com.google.android.gms.maps.OnMapReadyCallback
    public final void onMapReady(GoogleMap map) {
        // A null map means no map could be obtained, so the user gets a short toast and nothing
        // else is touched.
        if (map == null) {
            Toast.makeText(fragment.getContext(), fragment.getContext().getString(R.string.gps_dialog_alert), 0).show();
            return;
        }
        final LatLng coordinates = new LatLng(address.getLatitude(), address.getLongitude());
        // Only the fragment's marker options are updated here; this method does not add the marker
        // to the map itself.
        fragment.markerOptions.position(coordinates);
        UiSettings settings = map.getUiSettings();
        settings.setAllGesturesEnabled(false);
        settings.setMyLocationButtonEnabled(false);
        settings.setMapToolbarEnabled(false);
        settings.setZoomControlsEnabled(false);
        settings.setCompassEnabled(false);
        // Keeps the map's current zoom level and changes only the target, so the view jumps to the
        // address without animation.
        map.moveCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition.Builder().target(coordinates).zoom(map.getCameraPosition().zoom).build()));
    }
}
