/*
 * Dispatches the choice made in the upload source dialog by comparing the picked item's text with
 * the fragment's labels: take photo, pick from gallery, pick video or cancel.
 */
package app.listeners2;

import android.content.DialogInterface;
import android.os.Build;

import it.qualebex.qualebex.ui.fragments.UploadFragment;
import it.qualebex.qualebex.ui.listener.PermissionRequestListener;

public final class UploadSourceClickListener implements DialogInterface.OnClickListener {
    public final UploadFragment fragment;
    public final CharSequence[] items;

    public UploadSourceClickListener(UploadFragment fragment, CharSequence[] items) {
        this.fragment = fragment;
        this.items = items;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        UploadFragment uploadFragment = fragment;
        CharSequence[] charSequenceArr = items;
        // Items are matched by text equality, so an item that matches none of the labels does
        // nothing.
        if (charSequenceArr[which].equals(uploadFragment.takePhotoLabel)) {
            PermissionRequestListener permissionRequestListener = uploadFragment.permissionListener;
            if (permissionRequestListener != null) {
                // On API 33 and later, images need READ_MEDIA_IMAGES, while older versions ask for
                // WRITE_EXTERNAL_STORAGE alongside the camera. Without a permission listener, the
                // tap is ignored.
                permissionRequestListener.requestPermissionCallback(new UploadCameraPermissionRequest(uploadFragment, new String[]{"android.permission.CAMERA", Build.VERSION.SDK_INT >= 33 ? "android.permission.READ_MEDIA_IMAGES" : "android.permission.WRITE_EXTERNAL_STORAGE"}));
            }
        } else if (charSequenceArr[which].equals(uploadFragment.choosePhotoLabel)) {
            // The gallery and video pickers start directly, with no permission request here.
            uploadFragment.filePicker.startPickFromGallery(true);
        } else if (charSequenceArr[which].equals(uploadFragment.chooseVideoLabel)) {
            uploadFragment.filePicker.startPickVideo();
        } else if (charSequenceArr[which].equals(uploadFragment.cancelLabel)) {
            dialog.dismiss();
        }
    }
}
