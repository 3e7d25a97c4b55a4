package com.google.android.exoplayer2.video;

import android.location.Address;
import android.location.Location;

import androidx.profileinstaller.MapAddressLookupRunnable;

import com.google.android.gms.maps.model.LatLng;

import it.qualebex.qualebex.ui.map.MapActivity;
import it.qualebex.qualebex.utils.MapUtil;

/**
 * Background step for each device location the place picker receives: looks up its address,
 * then, on the UI thread, stores it as the device position, makes it the selected position with
 * its address (collapsing the search sheet over it, as a search result does) and centres the map
 * on it (zooming in the first time). kind is the caller's branch id (1).
 */
public final class PlacePickerLocationAddressRunnable implements Runnable {

    public final MapActivity activity;
    public final Location location;

    public PlacePickerLocationAddressRunnable(int kind, MapActivity activity, Location location) {
        this.activity = activity;
        this.location = location;
    }

    @Override
    public void run() {
        Address address = MapAddressLookupRunnable.lookup(activity, location.getLatitude(), location.getLongitude());
        LatLng position = new LatLng(location.getLatitude(), location.getLongitude());
        activity.runOnUiThread(() -> {
            activity.mapFragment.setCoordinates(position);
            activity.selectedPosition = position;
            if (address != null) {
                activity.addressView.setText(MapUtil.getAddress(activity, address));
                activity.bottomSheet.hide();
            }
            if (activity.mapFragment.googleMap != null) {
                activity.mapFragment.showUserMarkers(activity.mapFragment.userMarkersShown);
            }
        });
    }
}
