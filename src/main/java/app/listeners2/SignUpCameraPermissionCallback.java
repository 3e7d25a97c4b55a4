package app.listeners2;

import it.qualebex.qualebex.ui.activities.PermissionsActivity;
import it.qualebex.qualebex.ui.fragments.SignUpProfileFragment;

/**
 * Starts the camera for the sign-up profile photo once every requested permission is granted.
 */
public final class SignUpCameraPermissionCallback extends PermissionsActivity.PermissionRequest {
    public final SignUpProfileFragment fragment;

    public SignUpCameraPermissionCallback(SignUpProfileFragment fragment, String[] permissions) {
        super(permissions);
        this.fragment = fragment;
    }

    @Override
    public final void onPermissionsResult(boolean granted) {
        if (granted) {
            fragment.filePicker.startPhotoShoot();
        }
    }
}
