/*
 * Shows a static map preview centred on a given position. Once the map is ready, it stores the
 * position in the holder's marker options, switches off gestures and on-map controls, and jumps
 * the camera to that point at zoom 14. If no map is available, it shows a GPS alert toast instead.
 */
package app.listeners;

import android.view.View;
import android.widget.Toast;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

import it.qualebex.qualebex.R;
import it.qualebex.qualebex.dataAdapters.NewContentAdapter;

public final class MapLocationReadyCallback implements OnMapReadyCallback {

    public final NewContentAdapter.ContentMapHolder holder;
    public final LatLng position;

    public MapLocationReadyCallback(NewContentAdapter.ContentMapHolder holder, LatLng position) {
        this.holder = holder;
        this.position = position;
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        //Check if googleMap is null
        if(googleMap == null) {

            //Show a message
            View view = holder.mapView;
            Toast.makeText(view.getContext(), view.getContext().getString(R.string.gps_dialog_alert), Toast.LENGTH_SHORT).show();

        } else {

            // Only the holder's shared marker options are updated here; the camera move below uses
            // this.position directly.
            holder.markerOptions.position(position);
            UiSettings uiSettings = googleMap.getUiSettings();

            // With every gesture and control off, the user cannot pan, zoom or rotate the map.
            uiSettings.setAllGesturesEnabled(false);
            uiSettings.setMyLocationButtonEnabled(false);
            uiSettings.setMapToolbarEnabled(false);
            uiSettings.setZoomControlsEnabled(false);
            uiSettings.setCompassEnabled(false);

            //Then move and zoom to the given position
            googleMap.moveCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition.Builder().target(this.position).zoom(14f).build()));
        }
    }

}
