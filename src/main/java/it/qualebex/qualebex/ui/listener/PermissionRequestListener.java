/*
 * Each dialog method takes a DialogActivity.DialogEventListener from the caller, and the request
 * method takes a PermissionsActivity.PermissionRequest the caller builds.
 */
package it.qualebex.qualebex.ui.listener;

import it.qualebex.qualebex.dialog.DialogActivity;
import it.qualebex.qualebex.ui.activities.PermissionsActivity;

/**
 * Asks for runtime permissions and shows the GPS and storage dialogs.
 */
public interface PermissionRequestListener {
    boolean isGpsEnabled();

    void requestPermissionCallback(PermissionsActivity.PermissionRequest request);

    void showGpsDialog(DialogActivity.DialogEventListener dismissListener);

    void showGpsPermissionDialog(DialogActivity.DialogEventListener listener);

    void showStoragePermissionDialog(DialogActivity.DialogEventListener listener);
}
