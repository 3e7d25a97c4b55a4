/*
 * Handles dismissal of the GPS dialog shown after location permission was granted with GPS off: it
 * starts the map and looks up the address of the fragment's default coordinates. Confirm does
 * nothing.
 */
package it.qualebex.qualebex.ui.map;

import it.qualebex.qualebex.dialog.DialogActivity;

public final class MapGpsDialogListener implements DialogActivity.DialogEventListener {
    public final MapPermissionRequest permissionRequest;

    public MapGpsDialogListener(MapPermissionRequest permissionRequest) {
        this.permissionRequest = permissionRequest;
    }

    @Override
    public void onDismiss() {
        MapActivity mapActivity = permissionRequest.mapActivity;
        mapActivity.mapFragment.initMap();
        mapActivity.getFromLocation(mapActivity.mapFragment.getDefCoordinates());
    }

    @Override
    public void onConfirm() {
    }
}
