/*
 * Maps the three choices of the profile avatar dialog to actions. Index 0 opens
 * SelectAvatarActivity with request code 103. Index 1 asks for camera plus one storage or media
 * permission through ProfilePhotoPermissionRequest. Index 2 asks for read permissions through
 * UserProfileStoragePermissionCallback. Any other index does nothing.
 */
package app.listeners2;

import android.content.DialogInterface;
import android.os.Build;

import it.qualebex.qualebex.ui.activities.SelectAvatarActivity;
import it.qualebex.qualebex.ui.fragments.UserProfileFragment;

public final class UserProfileAvatarDialogListener implements DialogInterface.OnClickListener {
    public final UserProfileFragment fragment;

    public UserProfileAvatarDialogListener(UserProfileFragment userProfileFragment) {
        this.fragment = userProfileFragment;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        if (i == 0) {
            if (this.fragment.getActivity() != null) {
                SelectAvatarActivity.start(this.fragment.getActivity(), 103);
            }
        } else if (i == 1) {
            // From API 33 the second permission is READ_MEDIA_IMAGES; below 33 it is
            // WRITE_EXTERNAL_STORAGE.
            this.fragment.permissionListener.requestPermissionCallback(new ProfilePhotoPermissionRequest(this.fragment,
                    new String[]{"android.permission.CAMERA",
                            Build.VERSION.SDK_INT < 33 ? "android.permission.WRITE_EXTERNAL_STORAGE" : "android.permission.READ_MEDIA_IMAGES"}));
        } else if (i == 2) {
            // Below API 33 both storage permissions are requested together.
            String[] permissions = Build.VERSION.SDK_INT >= 33 ? new String[]{"android.permission.READ_MEDIA_IMAGES"}
                    : new String[]{"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE"};
            this.fragment.permissionListener.requestPermissionCallback(new UserProfileStoragePermissionCallback(this.fragment, permissions));
        }
    }
}
