package app.listeners2;

import it.qualebex.qualebex.ui.activities.PermissionsActivity;
import it.qualebex.qualebex.ui.fragments.SignUpProfileFragment;

/**
 * Opens the gallery (local images only) for the sign-up profile photo once the storage permissions are granted.
 */
public final class SignUpStoragePermissionCallback extends PermissionsActivity.PermissionRequest {
    public final SignUpProfileFragment fragment;

    public SignUpStoragePermissionCallback(SignUpProfileFragment fragment, String[] permissions) {
        super(permissions);
        this.fragment = fragment;
    }

    @Override
    public final void onPermissionsResult(boolean granted) {
        if (granted) {
            fragment.filePicker.startPickFromGallery(true);
        }
    }
}
