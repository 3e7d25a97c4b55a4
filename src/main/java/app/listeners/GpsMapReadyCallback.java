/*
 * Sets up a map for a product form row once the map is ready. It places a pin at one fixed
 * coordinate and turns off gestures and the listed on-map controls so the map works as a static
 * preview. It then centres the camera there and hands marker clicks and map taps to two listeners
 * built from the same holder. When no map arrives, it shows a toast and leaves the holder
 * untouched.
 */
package app.listeners;

import android.widget.Toast;

import com.google.android.exoplayer2.PlacePickerMapTapCameraListener;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import it.qualebex.qualebex.R;
import it.qualebex.qualebex.dataAdapters.NewProductAdapter;

public final class GpsMapReadyCallback implements OnMapReadyCallback {

    /**
     * Row holder whose map view supplies the context for the failure toast and whose MarkerOptions
     * instance is reused for the pin.
     */
    public final NewProductAdapter.ContentMapHolder holder;

    public GpsMapReadyCallback(NewProductAdapter.ContentMapHolder contentMapHolder) {
        this.holder = contentMapHolder;
    }

    @Override
    public final void onMapReady(GoogleMap googleMap) {
        NewProductAdapter.ContentMapHolder contentMapHolder = this.holder;
        // With a null map nothing can be drawn, so a short toast (duration 0, LENGTH_SHORT) is
        // shown and the method exits before touching the holder's marker options.
        if (googleMap == null) {
            Toast.makeText(contentMapHolder.mapView.getContext(), contentMapHolder.mapView.getContext().getString(R.string.gps_dialog_alert), 0).show();
            return;
        }
        int i = NewProductAdapter.ContentMapHolder.defaultValue;
        // fixed marker position
        LatLng latLng = new LatLng(Double.parseDouble("45.4418"), Double.parseDouble("11.0735"));
        // The holder's own MarkerOptions is changed in place, so after this call it keeps this
        // position and icon for any later use of the same holder.
        MarkerOptions markerOptions = contentMapHolder.markerOptions;
        markerOptions.position(latLng);
        markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.pin));
        googleMap.addMarker(markerOptions);
        UiSettings uiSettings = googleMap.getUiSettings();
        // With all gestures off the user cannot pan or zoom; the next calls also hide the location
        // button, toolbar, zoom controls and compass.
        uiSettings.setAllGesturesEnabled(false);
        uiSettings.setMyLocationButtonEnabled(false);
        uiSettings.setMapToolbarEnabled(false);
        uiSettings.setZoomControlsEnabled(false);
        uiSettings.setCompassEnabled(false);
        // The camera jumps without animation to the pin's own coordinate at zoom 14, so the pin
        // sits at the centre of the view.
        googleMap.moveCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition.Builder().target(latLng).zoom(14.0f).build()));
        // Marker clicks and map taps go to separate listeners that share the holder and are told
        // apart by the kind codes 2 and 4.
        googleMap.setOnMarkerClickListener(new com.google.android.exoplayer2.ProductProfilePlacePickerMapListener(contentMapHolder, 2));
        googleMap.setOnMapClickListener(new PlacePickerMapTapCameraListener(contentMapHolder, 4));
    }
}
