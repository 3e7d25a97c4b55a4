package app.camera;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;

import it.qualebex.qualebex.ui.map.ChannelMapFragment;

/**
 * When the channel map's camera stops, takes its centre as the new search position and reports it
 * to the position listener. A stop that follows the camera move to a selected marker is skipped.
 */
public final class CameraIdleListener implements GoogleMap.OnCameraIdleListener {

    public final ChannelMapFragment fragment;

    public CameraIdleListener(ChannelMapFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCameraIdle() {
        if (fragment.ignoreCameraMove) {
            fragment.ignoreCameraMove = false;
            return;
        }
        LatLng center = fragment.googleMap.getCameraPosition().target;
        fragment.searchLatLng = center;
        if (fragment.newPositionListener != null) fragment.newPositionListener.onNewPosition(center);
    }
}
