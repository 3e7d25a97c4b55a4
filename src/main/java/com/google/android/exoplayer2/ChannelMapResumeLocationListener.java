package com.google.android.exoplayer2;

import android.location.Location;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.tasks.OnSuccessListener;

import it.qualebex.qualebex.ui.map.ChannelMapFragment;

/**
 * The device's last position when the channel map resumes: it becomes the current and search
 * position, and the map moves there once it is ready. No position leaves both unchanged.
 */
public final class ChannelMapResumeLocationListener implements OnSuccessListener<Location> {

    public final ChannelMapFragment fragment;

    public ChannelMapResumeLocationListener(ChannelMapFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSuccess(Location location) {
        if (location == null) return;
        LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());
        fragment.currentLatLng = latLng;
        fragment.searchLatLng = latLng;
        if (fragment.googleMap != null) {
            fragment.animateToLocation(latLng);
        }
    }
}
