/*
 * Configures the location preview of a new-product form for the position given at construction: it
 * turns off all gestures and on-map controls and centres the camera on that position at zoom 14. A
 * null map shows the GPS alert toast and returns before anything else is touched.
 */
package app.listeners;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

import android.widget.Toast;

import it.qualebex.qualebex.R;
import it.qualebex.qualebex.dataAdapters.NewProductAdapter;

public final class ProductMapPreviewReadyCallback implements OnMapReadyCallback {
    public final NewProductAdapter.ContentMapHolder holder;
    public final LatLng position;

    public ProductMapPreviewReadyCallback(NewProductAdapter.ContentMapHolder holder, LatLng latLng) {
        this.holder = holder;
        this.position = latLng;
    }

    @Override
    public final void onMapReady(GoogleMap googleMap) {
        NewProductAdapter.ContentMapHolder holder = this.holder;
        if (googleMap == null) {
            Toast.makeText(holder.mapView.getContext(), holder.mapView.getContext().getString(R.string.gps_dialog_alert), 0).show();
            return;
        }
        // The position is written into the holder's MarkerOptions object, which keeps it after
        // this call.
        holder.markerOptions.position(this.position);
        UiSettings uiSettings = googleMap.getUiSettings();
        // With every gesture off, the camera stays fixed on position.
        uiSettings.setAllGesturesEnabled(false);
        uiSettings.setMyLocationButtonEnabled(false);
        uiSettings.setMapToolbarEnabled(false);
        uiSettings.setZoomControlsEnabled(false);
        uiSettings.setCompassEnabled(false);
        googleMap.moveCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition.Builder().target(this.position).zoom(14.0f).build()));
    }
}
