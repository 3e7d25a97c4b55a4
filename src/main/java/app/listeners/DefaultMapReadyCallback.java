/*
 * Prepares the event form's map preview with a fixed starting point: it places the holder's
 * marker, with the pin icon, at a hard-coded coordinate, locks the map into a static view and
 * centres the camera there at zoom 14. It then attaches a marker-click and a map-click listener
 * bound to the same holder, so taps still reach the form even though gestures are off.
 */
package app.listeners;

import android.widget.Toast;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

import it.qualebex.qualebex.R;
import it.qualebex.qualebex.dataAdapters.NewEventAdapter;

public final class DefaultMapReadyCallback implements OnMapReadyCallback {
    public final NewEventAdapter.ContentMapHolder holder;

    public DefaultMapReadyCallback(NewEventAdapter.ContentMapHolder holder) {
        this.holder = holder;
    }

    @Override
    public final void onMapReady(GoogleMap googleMap) {

        // A null map yields a short toast and no setup.
        if (googleMap == null) {
            Toast.makeText(this.holder.mapView.getContext(), this.holder.mapView.getContext().getString(R.string.gps_dialog_alert), Toast.LENGTH_SHORT).show();
            return;
        }
        int n = NewEventAdapter.ContentMapHolder.defaultCode;
        // Both coordinates are parsed from constant strings on each call, so every preview built
        // here starts at the same point.
        LatLng latLng = new LatLng(Double.parseDouble("45.4418"), Double.parseDouble("11.0735"));
        this.holder.markerOptions.position(latLng);
        this.holder.markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.pin));

        // The marker is added only after its position and icon are set, because addMarker builds
        // the marker from the options' values at the time of the call.
        googleMap.addMarker(this.holder.markerOptions);
        UiSettings uiSettings = googleMap.getUiSettings();
        uiSettings.setAllGesturesEnabled(false);
        uiSettings.setMyLocationButtonEnabled(false);
        uiSettings.setMapToolbarEnabled(false);
        uiSettings.setZoomControlsEnabled(false);
        uiSettings.setCompassEnabled(false);

        googleMap.moveCamera(CameraUpdateFactory.newCameraPosition(
                new CameraPosition.Builder()
                        .target(latLng)
                        .zoom(14f)
                        .build()));

        // Marker clicks and map clicks each go to a listener that receives the holder and a fixed
        // type code, 3 and 5 respectively.
        googleMap.setOnMarkerClickListener(new com.google.android.exoplayer2.EventMarkerBrowserFollowLocationCallback(this.holder, 3));
        googleMap.setOnMapClickListener(new androidx.constraintlayout.core.state.EventFormMapClickListener(this.holder, 5));
    }
}
