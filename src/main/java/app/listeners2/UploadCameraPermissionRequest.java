/*
 * Permission request for taking a photo to upload: granted permissions start the fragment's camera
 * capture, while a refusal shows the storage permission dialog.
 */
package app.listeners2;

import android.content.Intent;
import android.net.Uri;

import it.qualebex.qualebex.dialog.DialogActivity;
import it.qualebex.qualebex.ui.activities.PermissionsActivity;
import it.qualebex.qualebex.ui.fragments.UploadFragment;

public final class UploadCameraPermissionRequest extends PermissionsActivity.PermissionRequest {
    public final UploadFragment fragment;

    public UploadCameraPermissionRequest(UploadFragment fragment, String[] permissions) {
        super(permissions);
        this.fragment = fragment;
    }

    @Override
    public final void onPermissionsResult(boolean granted) {
        // A refusal shows the storage permission dialog instead of starting the camera.
        if (!granted) {
            this.fragment.permissionListener.showStoragePermissionDialog(new DialogActivity.DialogEventListener() {
                @Override // it.qualebex.qualebex.dialog.DialogActivity.DialogEventListener
                public final void onConfirm() {
                    // Confirming the dialog opens the system app details settings screen for the
                    // package named in the URI, where the user can change permissions by hand.
                    UploadCameraPermissionRequest.this.fragment.startActivity(new Intent("android.settings.APPLICATION_DETAILS_SETTINGS", Uri.parse("package:com.example.localnews")));
                }

                // Dismissing the dialog does nothing further.
                @Override // it.qualebex.qualebex.dialog.DialogActivity.DialogEventListener
                public final void onDismiss() {
                }
            });
        } else {
            this.fragment.filePicker.startPhotoShoot();
        }
    }
}
