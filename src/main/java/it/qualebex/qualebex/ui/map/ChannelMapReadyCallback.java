/*
 * Sets up a freshly loaded Google map for a ChannelMapFragment. It stores the map on the fragment
 * and seeds the fragment's current position from the logged-in user's saved GPS coordinates. It
 * turns off the built-in map controls and registers my-location-button, camera-idle and
 * marker-click listeners, each built around the same fragment. Last, it asks the fused location
 * provider for the last known location and passes a successful result to a callback bound to the
 * fragment. A null map only produces a short GPS alert toast.
 */
package it.qualebex.qualebex.ui.map;

import android.location.Location;
import android.widget.Toast;

import app.camera.CameraIdleListener;
import app.location.MyLocationButtonListener;

import com.google.android.exoplayer2.ChannelMapMarkerClickListener;
import com.google.android.exoplayer2.EventMarkerBrowserFollowLocationCallback;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.tasks.Task;

import it.qualebex.qualebex.R;
import it.qualebex.qualebex.dataModels.Gps;
import it.qualebex.qualebex.utils.QualeBexSession;
import it.qualebex.qualebex.utils.DisplayUtil;

public final class ChannelMapReadyCallback implements OnMapReadyCallback {

    public final ChannelMapFragment fragment;

    public ChannelMapReadyCallback(ChannelMapFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // A null map ends setup here, so the fragment's googleMap field is left as it was and no
        // listener is registered.
        if (googleMap == null) {
            int defaultValue = ChannelMapFragment.DEFAULT_VALUE;
            ChannelMapFragment fragment = this.fragment;
            Toast.makeText(fragment.getContext(), fragment.getContext().getString(R.string.gps_dialog_alert), Toast.LENGTH_SHORT).show();
            return;
        }

        ChannelMapFragment channelMapFragment = fragment;
        // The map is stored on the fragment first, since every listener below receives the
        // fragment rather than the map.
        channelMapFragment.googleMap = googleMap;
        channelMapFragment.googleMap.setOnMyLocationButtonClickListener(new MyLocationButtonListener(channelMapFragment));

        QualeBexSession qualeBexSession = QualeBexSession.getInstance(channelMapFragment.getActivity());
        // currentLatLng is written even when no saved position exists, so a logged-out user or a
        // missing latitude or longitude sets it to null.
        LatLng latLng = null;
        if (qualeBexSession.isLoggedIn() && qualeBexSession.getUser().getGps() != null) {
            Gps gps = qualeBexSession.getUser().getGps();
            if (gps.getLatitude() != null && gps.getLongitude() != null) {
                // Latitude and longitude are held as strings; a non-numeric value makes
                // Double.parseDouble throw NumberFormatException, and the rest of the setup does
                // not run.
                latLng = new LatLng(Double.parseDouble(gps.getLatitude()), Double.parseDouble(gps.getLongitude()));
            }
        }
        channelMapFragment.currentLatLng = latLng;
        // 8 dp is converted to pixels for the screen density and applied on all four sides, which
        // insets the map's own elements and its camera center.
        int padding = DisplayUtil.dpToPx(channelMapFragment.getContext(), 8);
        channelMapFragment.googleMap.setPadding(padding, padding, padding, padding);

        UiSettings settings = channelMapFragment.googleMap.getUiSettings();
        // All four built-in controls are hidden; the my-location click listener registered above
        // stays in place.
        settings.setMyLocationButtonEnabled(false);
        settings.setMapToolbarEnabled(false);
        settings.setZoomControlsEnabled(false);
        settings.setCompassEnabled(false);
        channelMapFragment.googleMap.setOnCameraIdleListener(new CameraIdleListener(channelMapFragment));
        channelMapFragment.googleMap.setOnMarkerClickListener(new ChannelMapMarkerClickListener(channelMapFragment, 4));

        // getActivity() returns null once the fragment is detached, and the last-location lookup
        // is then skipped; binding the success listener to the activity removes it when the
        // activity stops.
        if (channelMapFragment.getActivity() != null) {
            FusedLocationProviderClient client = LocationServices.getFusedLocationProviderClient(channelMapFragment.getActivity());
            Task<Location> task = client.getLastLocation();
            task.addOnSuccessListener(channelMapFragment.getActivity(), new EventMarkerBrowserFollowLocationCallback(channelMapFragment, 6));
        }

    }
}
