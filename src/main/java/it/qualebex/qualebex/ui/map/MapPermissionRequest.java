/*
 * Acts on the location permission answer. If granted with GPS on, the map starts and live location
 * updates begin. If granted with GPS off, the GPS dialog opens and its dismissal starts the map at
 * the default coordinates. If denied, the map starts at the default coordinates once.
 */
package it.qualebex.qualebex.ui.map;

import it.qualebex.qualebex.ui.activities.PermissionsActivity;

public final class MapPermissionRequest extends PermissionsActivity.PermissionRequest {
    public final MapActivity mapActivity;

    public MapPermissionRequest(MapActivity mapActivity, String[] permissions) {
        super(permissions);
        this.mapActivity = mapActivity;
    }

    @Override
    public void onPermissionsResult(boolean granted) {
        MapActivity mapActivity = this.mapActivity;
        if (granted) {
            if (!mapActivity.isGpsEnabled()) {

                mapActivity.showGpsDialog(new MapGpsDialogListener(this));

            } else {
                // INIT MAP
                mapActivity.mapFragment.initMap();

                // GPS REQUEST
                mapActivity.getFromLocation();
            }
        } else {
            // The flag stops repeated denials from starting the map view and the lookup again.
            if (!mapActivity.defaultLocationShown) {
                // INIT MAP
                mapActivity.mapFragment.initMap();

                mapActivity.getFromLocation(mapActivity.mapFragment.getDefCoordinates());
                mapActivity.defaultLocationShown = true;
            }
        }
    }

}
