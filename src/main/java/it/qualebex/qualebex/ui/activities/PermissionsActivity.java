/*
 * Runtime permission requests are handled here. A PermissionRequest subclass carries the
 * permission names and an abstract callback. requestPermissions either answers at once or asks the
 * system and parks the request in pendingRequests under its code. onRequestPermissionsResult later
 * removes the request and reports whether every requested permission was granted. The activity
 * also answers the GPS-enabled query and shows the GPS, location-permission and storage-permission
 * dialogs through the inherited showDialog, so subclasses get both behaviours by extending it.
 */
package it.qualebex.qualebex.ui.activities;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Build;
import android.provider.Settings;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import it.qualebex.qualebex.R;
import it.qualebex.qualebex.dialog.DialogActivity;
import it.qualebex.qualebex.ui.listener.PermissionRequestListener;

import java.util.HashMap;

public class PermissionsActivity extends DialogActivity implements PermissionRequestListener {

    /**
     * Base for one permission request; each instance takes a fresh code when it is built, so
     * callers create a new object per request instead of reusing one.
     */
    public static abstract class PermissionRequest {
        /**
         * l'ultimo codice di richiesta permessi
         */
        public static int lastRequestCode = 10;

        /**
         * l'elenco dei permessi richiesti
         */
        protected String[] permissions;

        /**
         * il codice di richiesta permessi
         */
        public final int requestCode;

        /**
         * genera una nuova richiesta di permesso
         *
         * @param permissions elenco permessi richiesti
         */
        public PermissionRequest(String[] permissions) {
            this.permissions = permissions;
            // The counter is static and pre-incremented, so the first request gets 11 and the next
            // gets 12. Codes stay unique within the process as long as the counter does not wrap.
            requestCode = ++lastRequestCode;
        }

        /**
         * callback di fine richiesta
         *
         * @param isGranted se i permessi sono stati accordati all'utente
         */
        public abstract void onPermissionsResult(boolean isGranted);
    }

    /**
     * Requests waiting for the system answer, keyed by requestCode; an entry lives from the system
     * call until its result arrives.
     */
    public final HashMap<Integer, PermissionRequest> pendingRequests = new HashMap<>();

    public void requestPermissions(PermissionRequest request) {
        // Before API 23 permissions are granted at install time, so the callback fires with true
        // without asking.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            boolean isGranted = true;
            // Stops at the first permission not yet held; an empty permissions array leaves
            // isGranted true and answers at once.
            for (String permission : request.permissions) {
                if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                    isGranted = false;
                    break;
                }
            }
            if (isGranted) {
                request.onPermissionsResult(true);
            } else {
                requestPermissions(request.permissions, request.requestCode);
                // The system answer is delivered asynchronously after this method returns, so
                // storing the request after the call still finds it in the map.
                pendingRequests.put(request.requestCode, request);
            }
        } else {
            request.onPermissionsResult(true);
        }
    }

    @Override
    public boolean isGpsEnabled() {
        // Reports only the GPS provider; network-based location being on does not count as
        // enabled.
        LocationManager lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

        return lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Codes not registered here belong to other callers and are left to the super
        // implementation.
        if (!pendingRequests.containsKey(requestCode)) {
            return;
        }

        PermissionRequest request = pendingRequests.remove(requestCode);
        if (request != null) {

            boolean isGranted = true;

            // Each requested permission is looked up by name in the returned array rather than
            // assumed to sit at the same index. For example, if permissions comes back empty, r
            // stays -1 and the result is false; a single missing or denied entry makes the whole
            // request fail.
            for (String rP : request.permissions) {
                int r = -1;

                for (int i = 0; i < permissions.length; i++) {
                    if (permissions[i].equals(rP)) {
                        r = i;
                        break;
                    }
                }

                if (r == -1 || grantResults[r] != PackageManager.PERMISSION_GRANTED) {
                    isGranted = false;
                    break;
                }
            }

            request.onPermissionsResult(isGranted);
        }
    }

    @Override
    public void requestPermissionCallback(@NonNull PermissionsActivity.PermissionRequest request) {
        requestPermissions(request);
    }

    @Override
    public void showGpsDialog(final DialogEventListener dismissListener) {
        // The title joins two resource strings around a fixed place name. Confirm opens the system
        // location settings screen, and dismiss is forwarded only when a listener was given.
        super.showDialog(ContextCompat.getDrawable(getContext(), R.drawable.marker),
                String.format("%s %s %s", getString(R.string.gps_dialog_title_1), "Sampletown", getString(R.string.gps_dialog_title_2)),
                getString(R.string.gps_dialog_desc),
                getString(R.string.gps_dialog_confirm_btn),
                getString(R.string.gps_dialog_skip_btn),
                new DialogEventListener() {
                    @Override
                    public void onConfirm() {
                        Intent callGPSSettingIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        startActivity(callGPSSettingIntent);
                    }

                    @Override
                    public void onDismiss() {
                        if (dismissListener != null) {
                            dismissListener.onDismiss();
                        }
                    }
                }
        );
    }

    @Override
    public void showGpsPermissionDialog(DialogEventListener permissionDialogListener) {
        // Unlike showGpsDialog, the caller's listener is passed straight through, so the caller
        // decides what confirm and dismiss do.
        super.showDialog(ContextCompat.getDrawable(getContext(), R.drawable.marker),
                String.format("%s %s %s", getString(R.string.permission_dialog_title_1),
                        "Sampletown",
                        getString(R.string.permission_dialog_title_2)),
                getString(R.string.gps_dialog_desc),
                getString(R.string.gps_dialog_confirm_btn),
                getString(R.string.gps_dialog_skip_btn),
                permissionDialogListener
        );
    }

    @Override
    public void showStoragePermissionDialog(DialogEventListener permissionDialogListener) {
        // Reuses the GPS dialog button labels with an empty description; only the icon and the
        // second title part differ.
        super.showDialog(ContextCompat.getDrawable(getContext(), R.drawable.camera_black),
                String.format("%s %s %s", getString(R.string.permission_dialog_title_1), "Sampletown", getString(R.string.permission_data_dialog_title_2)),
                "",
                getString(R.string.gps_dialog_confirm_btn),
                getString(R.string.gps_dialog_skip_btn),
                permissionDialogListener
        );
    }
}
