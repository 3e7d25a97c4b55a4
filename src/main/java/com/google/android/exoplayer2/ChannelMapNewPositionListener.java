package com.google.android.exoplayer2;

import com.google.android.gms.maps.model.LatLng;

import it.qualebex.qualebex.ui.map.ChannelMapActivity;
import it.qualebex.qualebex.ui.map.ChannelMapFragment;
import it.qualebex.qualebex.ui.map.ChannelMapResponseHandler;

/**
 * The channel map's new-position listener: when the camera settles on a new place it becomes the
 * search position, its name is shown, and the geolocated articles around it are requested
 * (ChannelMapResponseHandler adds them to the map and the list). kind is the caller's branch id
 * (6) and picks nothing else.
 */
public final class ChannelMapNewPositionListener implements ChannelMapFragment.OnNewPositionListener {

    public final ChannelMapActivity activity;

    public ChannelMapNewPositionListener(ChannelMapActivity activity, int kind) {
        this.activity = activity;
    }

    @Override
    public void onNewPosition(LatLng position) {
        activity.currentPosition = position;
        activity.loadLocationName(position);
        activity.mapListAdapter.setInLoading(true);
        activity.contentCtrl.getMap(position.latitude, position.longitude, new ChannelMapResponseHandler(activity));
    }
}
