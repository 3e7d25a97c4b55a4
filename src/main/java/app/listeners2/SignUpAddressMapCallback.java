/*
 * Centres a sign-up map on a given Address once the map is ready, keeping the current zoom level.
 * It moves the fragment's shared markerOptions to the address and turns off gestures and map
 * controls, so the map acts as a fixed preview. A null map shows a short alert toast instead.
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
import it.qualebex.qualebex.ui.fragments.SignUpProfileFragment;

public final class SignUpAddressMapCallback implements OnMapReadyCallback {
    public final Address address;
    public final SignUpProfileFragment fragment;

    public SignUpAddressMapCallback(SignUpProfileFragment signUpProfileFragment, Address address) {
        this.fragment = signUpProfileFragment;
        this.address = address;
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        if (googleMap == null) {
            Toast.makeText(this.fragment.getContext(), this.fragment.getContext().getString(R.string.gps_dialog_alert), Toast.LENGTH_SHORT).show();
            return;
        }
        // Only the latitude and longitude of the address are used.
        LatLng latLng = new LatLng(this.address.getLatitude(), this.address.getLongitude());
        // Only the options object is updated here. No marker is added to the map.
        this.fragment.markerOptions.position(latLng);
        UiSettings uiSettings = googleMap.getUiSettings();
        uiSettings.setAllGesturesEnabled(false);
        uiSettings.setMyLocationButtonEnabled(false);
        uiSettings.setMapToolbarEnabled(false);
        uiSettings.setZoomControlsEnabled(false);
        uiSettings.setCompassEnabled(false);
        // The camera's current zoom is read back and reused, so only the target changes.
        googleMap.moveCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition.Builder().target(latLng).zoom(googleMap.getCameraPosition().zoom).build()));
    }
}
