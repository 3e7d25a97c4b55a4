package com.google.android.exoplayer2;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import it.qualebex.qualebex.dataAdapters.NewProductAdapter;
import it.qualebex.qualebex.ui.fragments.UserProfileFragment;

/**
 * Map listener with two uses, both opening the place picker: kind 2 is a marker tap on a product
 * form's map preview, 3 a tap on the profile map.
 */
public final class ProductProfilePlacePickerMapListener implements GoogleMap.OnMarkerClickListener, GoogleMap.OnMapClickListener {

    public final Object target;
    public final int kind;

    public ProductProfilePlacePickerMapListener(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        NewProductAdapter.ContentMapHolder holder = (NewProductAdapter.ContentMapHolder) target;
        holder.listener.onItemSelected(holder.content.getContentType());
        return true;
    }

    @Override
    public void onMapClick(LatLng latLng) {
        ((UserProfileFragment) target).onLocationPicker();
    }
}
