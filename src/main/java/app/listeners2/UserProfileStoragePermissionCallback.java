package app.listeners2;

import it.qualebex.qualebex.ui.activities.PermissionsActivity;
import it.qualebex.qualebex.ui.fragments.UserProfileFragment;

/**
 * Opens the gallery (local images only) for the profile photo once the storage permissions are granted.
 */
public final class UserProfileStoragePermissionCallback extends PermissionsActivity.PermissionRequest {
    public final UserProfileFragment fragment;

    public UserProfileStoragePermissionCallback(UserProfileFragment fragment, String[] permissions) {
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
