/*
 * Sets up a Google Map once it is ready, in one of two ways. Action 0 makes a static preview in a
 * discussion form, and any other action makes the interactive picker in MapFragment. The preview
 * places the holder's marker options at the given LatLng, turns off all gestures and controls, and
 * centres the camera at zoom 14. The picker stores the map on the fragment, adds a pin marker, and
 * moves that marker to the camera centre each time the camera stops, so the pin follows the user's
 * panning. Both branches stop early when the map is null.
 */
package app.listeners;

import android.content.Context;
import android.widget.Toast;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

import it.qualebex.qualebex.R;
import it.qualebex.qualebex.dataAdapters.NewDiscussionAdapter;
import it.qualebex.qualebex.ui.map.MapFragment;
import it.qualebex.qualebex.utils.DisplayUtil;

public final class MapReadyListener implements OnMapReadyCallback {

    /**
     * 0 selects the form preview, and every other value selects the MapFragment picker.
     */
    public final int action;

    public final Object target;

    /**
     * Paired with action: a LatLng for the preview, or a Context for the picker that must also
     * implement MapFragment.ActivityCallback.
     */
    public final Object object;

    public MapReadyListener(int action, Object target, Object object) {
        this.action = action;
        this.target = target;
        this.object = object;
    }

    @Override
    public final void onMapReady(final GoogleMap googleMap) {
        // The action selects how target and object are cast and handled.
        switch (action){

            case 0:
                NewDiscussionAdapter.ContentMapHolder mapHolder = (NewDiscussionAdapter.ContentMapHolder)target;
                LatLng latLng = (LatLng)object;
                // A null map shows the GPS alert text as a short toast and leaves the preview
                // unset.
                if (googleMap == null) {
                    Toast.makeText(mapHolder.mapView.getContext(), mapHolder.mapView.getContext().getString(R.string.gps_dialog_alert), Toast.LENGTH_SHORT).show();
                    break;
                }
                // Only the marker options get the position here, and this branch adds no marker to
                // the map.
                mapHolder.markerOptions.position(latLng);
                UiSettings uiSettings = googleMap.getUiSettings();
                // With every gesture off, the preview cannot be panned or zoomed by the user.
                uiSettings.setAllGesturesEnabled(false);
                uiSettings.setMyLocationButtonEnabled(false);
                uiSettings.setMapToolbarEnabled(false);
                uiSettings.setZoomControlsEnabled(false);
                uiSettings.setCompassEnabled(false);
                googleMap.moveCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition.Builder()
                        .target(latLng).zoom(14).build()));
                break;

            default:
                MapFragment mapFragment = (MapFragment)target;
                final int defaultZoomLevel = MapFragment.defaultZoomLevel;
                Context context = (Context)object;
                if (googleMap == null) {
                    break;
                }
                mapFragment.googleMap = googleMap;
                // Saved coordinates are used when present; otherwise the fragment's default
                // coordinates are used.
                mapFragment.markerOptions.position(mapFragment.coordinates != null ? mapFragment.coordinates : mapFragment.defaultCoordinates);
                mapFragment.markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.pin));
                // The marker is kept on the fragment so the camera idle listener below can move
                // it.
                mapFragment.marker = mapFragment.googleMap.addMarker(mapFragment.markerOptions);
                googleMap.setOnMyLocationButtonClickListener(() -> {
                    if(mapFragment.googleMap != null && mapFragment.googleMap.isMyLocationEnabled()){
                        // The camera centres on the device location only when the location layer
                        // is enabled on the stored map.
                        mapFragment.googleMap.moveCamera(CameraUpdateFactory.newLatLng(new LatLng(mapFragment.googleMap.getMyLocation().getLatitude(),
                                mapFragment.googleMap.getMyLocation().getLongitude())));
                    }
                    // context (the host activity) must implement ActivityCallback. Returning true
                    // consumes the click, which happens when showGpsDialog returns false.
                    return !((MapFragment.ActivityCallback)context).showGpsDialog();
                });
                // 8 dp, converted to pixels by DisplayUtil, is applied as padding on all four
                // sides.
                int padding = DisplayUtil.dpToPx(context,8);
                googleMap.setPadding(padding,padding,padding,padding);
                UiSettings uiSettings2 = googleMap.getUiSettings();
                // Unlike the preview, gestures stay on so the map can be panned under the pin.
                uiSettings2.setMyLocationButtonEnabled(false);
                uiSettings2.setMapToolbarEnabled(false);
                uiSettings2.setZoomControlsEnabled(false);
                uiSettings2.setCompassEnabled(false);
                googleMap.setOnCameraIdleListener(() -> {
                    // Each time the camera goes idle the marker moves to the camera target, which
                    // keeps the pin centred after a pan or zoom.
                    if(mapFragment.marker != null && googleMap.getCameraPosition() != null){
                        mapFragment.marker.setPosition(googleMap.getCameraPosition().target);
                    }
                });
        }

    }

}
