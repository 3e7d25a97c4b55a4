/*
 * Sets up the user profile map at a fixed default point once the map is ready. It places the
 * fragment's markerOptions there with the pin icon, adds the marker and disables gestures and
 * controls. It then centres the camera at zoom 14 and attaches UserProfileMarkerClickListener and
 * ProductProfilePlacePickerMapListener, both given the fragment. A null map shows a short alert
 * toast and nothing else is configured.
 */
package app.listeners2;

import android.widget.Toast;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

import it.qualebex.qualebex.R;
import it.qualebex.qualebex.ui.fragments.UserProfileFragment;

public final class UserProfileMapReadyCallback implements OnMapReadyCallback {
    public final UserProfileFragment fragment;

    public UserProfileMapReadyCallback(UserProfileFragment userProfileFragment) {
        this.fragment = userProfileFragment;
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        if (googleMap == null) {
            Toast.makeText(this.fragment.getContext(), this.fragment.getContext().getString(R.string.gps_dialog_alert), Toast.LENGTH_SHORT).show();
            return;
        }
        // The coordinate is parsed from string literals on each call, not taken from the fragment
        // or the user model.
        LatLng latLng = new LatLng(Double.parseDouble("45.4418"), Double.parseDouble("11.0735"));
        this.fragment.markerOptions.position(latLng);
        this.fragment.markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.pin));
        // The marker is added after its position and icon are set, because the options are read
        // when addMarker is called.
        googleMap.addMarker(this.fragment.markerOptions);
        UiSettings uiSettings = googleMap.getUiSettings();
        uiSettings.setAllGesturesEnabled(false);
        uiSettings.setMyLocationButtonEnabled(false);
        uiSettings.setMapToolbarEnabled(false);
        uiSettings.setZoomControlsEnabled(false);
        uiSettings.setCompassEnabled(false);
        googleMap.moveCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition.Builder().target(latLng).zoom(14.0f).build()));
        // Taps still reach these listeners, because the disabled gestures only cover panning,
        // zooming, tilting and rotating.
        googleMap.setOnMarkerClickListener(new UserProfileMarkerClickListener(this.fragment));
        googleMap.setOnMapClickListener(new com.google.android.exoplayer2.ProductProfilePlacePickerMapListener(this.fragment, 3));
    }
}
