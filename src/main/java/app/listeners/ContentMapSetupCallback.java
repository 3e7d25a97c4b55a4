package app.listeners;

import android.view.View;
import android.widget.Toast;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

import app.database.migrations.ContentMapClickListener;
import it.qualebex.qualebex.R;
import it.qualebex.qualebex.dataAdapters.NewContentAdapter;
import it.qualebex.qualebex.dataModels.NewContent;

/**
 * Map-ready callback that places the pin at a fixed coordinate, shows a non-interactive preview
 * and forwards taps to the holder's listeners.
 */
public final class ContentMapSetupCallback implements OnMapReadyCallback {

    public final NewContentAdapter.ContentMapHolder holder;

    public ContentMapSetupCallback(NewContentAdapter.ContentMapHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        //Check if googleMap is null
        if(googleMap == null) {
            //Show a message
            View view = holder.mapView;
            // A null map only shows a short toast using the map view's context.
            Toast.makeText(view.getContext(), view.getContext().getString(R.string.gps_dialog_alert), Toast.LENGTH_SHORT).show();
        } else {
            //Otherwise place a marker on a fixed position
            LatLng position = new LatLng(Double.parseDouble("45.4418"), Double.parseDouble("11.0735"));
            //Add a marker to the GoogleMap and moves the camera
            holder.markerOptions.position(position);
            // Position and icon are set on the options before addMarker, which builds the marker
            // from them.
            holder.markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.pin));
            googleMap.addMarker(holder.markerOptions);

            UiSettings uiSettings = googleMap.getUiSettings();

            // Gestures and controls are off; taps still arrive through the marker and map click
            // listeners set below.
            uiSettings.setAllGesturesEnabled(false);
            uiSettings.setMyLocationButtonEnabled(false);
            uiSettings.setMapToolbarEnabled(false);
            uiSettings.setZoomControlsEnabled(false);
            uiSettings.setCompassEnabled(false);

            //Then move and zoom to the marker position
            googleMap.moveCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition.Builder().target(position).zoom(14f).build()));

            //Event on GoogleMap click
            googleMap.setOnMarkerClickListener(marker -> { holder.formListener.onItemSelected(NewContent.ContentType.GPS); return true; });
            // Marker taps, like other map taps (ContentMapClickListener), ask for the position
            // again.
            googleMap.setOnMapClickListener(new ContentMapClickListener(holder));
        }
    }

}
