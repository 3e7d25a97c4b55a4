/*
 * Permission request for taking a profile photo: once the permissions are granted, it starts the
 * fragment's camera capture.
 */
package app.listeners2;

import it.qualebex.qualebex.ui.activities.PermissionsActivity;
import it.qualebex.qualebex.ui.fragments.UserProfileFragment;

public final class ProfilePhotoPermissionRequest extends PermissionsActivity.PermissionRequest {
    public final UserProfileFragment profileFragment;

    public ProfilePhotoPermissionRequest(UserProfileFragment fragment, String[] permissions) {
        super(permissions);
        profileFragment = fragment;
    }

    @Override
    public final void onPermissionsResult(boolean granted) {
        // A refusal is ignored, with no dialog or message.
        if (granted) {
            profileFragment.filePicker.startPhotoShoot();
        }
    }
}
