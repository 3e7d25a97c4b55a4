/*
 * Sets up a small, non-interactive map preview around a given location once the Google map is
 * ready. The location is written into the holder's marker options and the camera jumps straight to
 * it at zoom 14.
 */
package app.listeners;

import android.widget.Toast;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

import it.qualebex.qualebex.R;
import it.qualebex.qualebex.dataAdapters.NewEventAdapter;

public final class ContentMapReadyCallback implements OnMapReadyCallback {
    public final NewEventAdapter.ContentMapHolder holder;
    public final LatLng location;

    public ContentMapReadyCallback(NewEventAdapter.ContentMapHolder holder, LatLng location) {
        this.holder = holder;
        this.location = location;
    }

    @Override
    public final void onMapReady(GoogleMap googleMap) {
        // Without a map instance the user gets a short toast and nothing else is configured.
        if (googleMap == null) {
            Toast.makeText(this.holder.mapView.getContext(), this.holder.mapView.getContext().getString(R.string.gps_dialog_alert), Toast.LENGTH_SHORT).show();
            return;
        }
        // The holder's marker options object is shared, so after this call it holds this location.
        this.holder.markerOptions.position(this.location);

        // Gestures, the location button, toolbar, zoom controls and compass are all turned off,
        // leaving a static preview.
        UiSettings uiSettings = googleMap.getUiSettings();
        uiSettings.setAllGesturesEnabled(false);
        uiSettings.setMyLocationButtonEnabled(false);
        uiSettings.setMapToolbarEnabled(false);
        uiSettings.setZoomControlsEnabled(false);
        uiSettings.setCompassEnabled(false);

        // moveCamera jumps without animation, so the preview shows its final framing at once.
        googleMap.moveCamera(
                CameraUpdateFactory.newCameraPosition(new CameraPosition.Builder()
                        .target(this.location)
                        .zoom(14f).build()));
    }
}
