/*
 * Sets up the static map preview of a new-discussion form once the Google map is ready. It drops a
 * pin at a fixed position, turns off every gesture and on-map control, centres the camera there at
 * zoom 14, and routes marker taps and map taps to listeners built on the same holder. When the map
 * arrives as null it shows the GPS alert toast instead and configures nothing.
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
import com.google.android.gms.maps.model.MarkerOptions;

import it.qualebex.qualebex.R;
import it.qualebex.qualebex.dataAdapters.NewDiscussionAdapter;

public final class DiscussionMapPreviewReadyCallback implements OnMapReadyCallback {
    public final NewDiscussionAdapter.ContentMapHolder holder;

    public DiscussionMapPreviewReadyCallback(NewDiscussionAdapter.ContentMapHolder contentMapHolder) {
        this.holder = contentMapHolder;
    }

    @Override
    public final void onMapReady(GoogleMap googleMap) {
        NewDiscussionAdapter.ContentMapHolder contentMapHolder = this.holder;
        if (googleMap != null) {
            int i = NewDiscussionAdapter.ContentMapHolder.mapKey;
            // The position is a fixed pair parsed from string literals rather than read from the
            // holder, so every preview shows the same spot.
            LatLng latLng = new LatLng(Double.parseDouble("45.4418"), Double.parseDouble("11.0735"));
            // The holder's MarkerOptions object is changed in place, so its new position and icon
            // stay on the holder after this call.
            MarkerOptions markerOptions = contentMapHolder.markerOptions;
            markerOptions.position(latLng);
            markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.pin));
            googleMap.addMarker(markerOptions);
            UiSettings uiSettings = googleMap.getUiSettings();
            // With gestures and controls off the preview cannot be panned or zoomed, but taps
            // still reach the two click listeners set below.
            uiSettings.setAllGesturesEnabled(false);
            uiSettings.setMyLocationButtonEnabled(false);
            uiSettings.setMapToolbarEnabled(false);
            uiSettings.setZoomControlsEnabled(false);
            uiSettings.setCompassEnabled(false);
            googleMap.moveCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition.Builder().target(latLng).zoom(14.0f).build()));
            googleMap.setOnMarkerClickListener(new androidx.activity.result.DiscussionMapMarkerClickListener(contentMapHolder));
            googleMap.setOnMapClickListener(new androidx.activity.result.FeedRefreshOrDiscussionMapClickListener(contentMapHolder));
            return;
        }
        // A duration of 0 is Toast.LENGTH_SHORT.
        Toast.makeText(contentMapHolder.mapView.getContext(), contentMapHolder.mapView.getContext().getString(R.string.gps_dialog_alert), 0).show();
    }
}
