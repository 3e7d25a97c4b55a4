package com.google.android.exoplayer2;

import android.location.Location;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.tasks.OnSuccessListener;

import app.listeners2.UploadVideoPermissionRequest;

import it.qualebex.qualebex.ui.fragments.UploadFragment;
import it.qualebex.qualebex.ui.map.ChannelMapFragment;
import it.qualebex.qualebex.utils.UriResolver;

import java.util.List;

/**
 * Two uses told apart by the target: the device's last position for the channel map's "go to
 * device" button (the map moves there and searches from it), and the resolved path of a picked
 * video, which becomes the upload's video.
 */
public final class ChannelMapLocationVideoPathListener implements OnSuccessListener<Location>, UriResolver.OnResolveEnds {

    public final Object target;

    public ChannelMapLocationVideoPathListener(Object target) {
        this.target = target;
    }

    @Override
    public void onSuccess(Location location) {
        if (location == null) return;
        ChannelMapFragment fragment = (ChannelMapFragment) target;
        LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());
        fragment.currentLatLng = latLng;
        fragment.searchLatLng = latLng;
        fragment.animateToLocation(latLng);
    }

    @Override
    public void onResolve(List<String> paths) {
        UploadFragment fragment = ((UploadVideoPermissionRequest) target).fragment;
        fragment.uploadListener.showProgress(false);
        if (paths == null || paths.isEmpty()) return;
        fragment.videoPath = paths.get(0);
        fragment.addMedia(paths);
    }
}
