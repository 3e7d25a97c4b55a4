package com.google.android.exoplayer2;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import it.qualebex.qualebex.dataAdapters.NewProductAdapter;
import it.qualebex.qualebex.ui.fragments.SignUpProfileFragment;
import it.qualebex.qualebex.ui.map.MapFragment;

/**
 * Map listener for several screens; kind picks the target type: 4 is a tap on a product form's map
 * preview, 5 a marker tap on the sign-up profile map (both open the place picker), 6 follows the
 * camera of the place picker map, keeping the pin at its centre and reporting the new position.
 */
public final class PlacePickerMapTapCameraListener implements GoogleMap.OnMarkerClickListener, GoogleMap.OnMapClickListener,
        GoogleMap.OnCameraMoveListener {

    public final Object target;
    public final int kind;

    public PlacePickerMapTapCameraListener(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public void onMapClick(LatLng latLng) {
        NewProductAdapter.ContentMapHolder holder = (NewProductAdapter.ContentMapHolder) target;
        holder.listener.onItemSelected(holder.content.getContentType());
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        ((SignUpProfileFragment) target).onLocationPicker();
        return true;
    }

    @Override
    public void onCameraMove() {
        MapFragment fragment = (MapFragment) target;
        LatLng center = fragment.googleMap.getCameraPosition().target;
        if (fragment.marker != null) {
            fragment.marker.setPosition(center);
        }
        if (fragment.positionListener != null) {
            fragment.positionListener.onNewPosition(center);
        }
    }
}
