package app.listeners2;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

import it.qualebex.qualebex.ui.fragments.UserProfileFragment;

/**
 * A tap on the profile map's pin opens the location picker.
 */
public final class UserProfileMarkerClickListener implements GoogleMap.OnMarkerClickListener {

    public final UserProfileFragment fragment;

    public UserProfileMarkerClickListener(UserProfileFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        fragment.onLocationPicker();
        // Consumed, so the map does not move the camera or open an info window.
        return true;
    }
}
