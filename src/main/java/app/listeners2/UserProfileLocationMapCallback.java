/*
 * Centres the profile map on a given LatLng once the map is ready, keeping the current zoom level.
 * It moves the fragment's shared markerOptions to that point and turns off gestures and map
 * controls. A null map shows a short alert toast instead.
 */
package app.listeners2;

import android.widget.Toast;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

import it.qualebex.qualebex.R;
import it.qualebex.qualebex.ui.fragments.UserProfileFragment;

public final class UserProfileLocationMapCallback implements OnMapReadyCallback {
    public final LatLng location;
    public final UserProfileFragment fragment;

    public UserProfileLocationMapCallback(UserProfileFragment userProfileFragment, LatLng latLng) {
        this.fragment = userProfileFragment;
        this.location = latLng;
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        if (googleMap == null) {
            Toast.makeText(this.fragment.getContext(), this.fragment.getContext().getString(R.string.gps_dialog_alert), Toast.LENGTH_SHORT).show();
            return;
        }
        // Only the options object is updated here. No marker is added to the map.
        this.fragment.markerOptions.position(this.location);
        UiSettings uiSettings = googleMap.getUiSettings();
        uiSettings.setAllGesturesEnabled(false);
        uiSettings.setMyLocationButtonEnabled(false);
        uiSettings.setMapToolbarEnabled(false);
        uiSettings.setZoomControlsEnabled(false);
        uiSettings.setCompassEnabled(false);
        // The camera's current zoom is read back and reused, so only the target changes.
        googleMap.moveCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition.Builder().target(this.location).zoom(googleMap.getCameraPosition().zoom).build()));
    }
}
