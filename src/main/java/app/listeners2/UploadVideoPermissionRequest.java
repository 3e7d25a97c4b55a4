/*
 * Permission request made after a video has been picked. Once granted, it shows upload progress
 * and resolves the video's URI with a UriResolver, whose result goes to
 * ChannelMapLocationVideoPathListener; a refusal shows the storage permission dialog with a
 * shortcut to the app's settings.
 */
package app.listeners2;

import android.content.Intent;
import android.net.Uri;

import androidx.activity.result.ActivityResult;

import it.qualebex.qualebex.dialog.DialogActivity;
import it.qualebex.qualebex.ui.activities.PermissionsActivity;
import it.qualebex.qualebex.ui.fragments.UploadFragment;
import it.qualebex.qualebex.utils.UriResolver;

public final class UploadVideoPermissionRequest extends PermissionsActivity.PermissionRequest {
    public final UploadFragment fragment;
    /**
     * The picker's result, whose data intent carries the chosen video URI.
     */
    public final ActivityResult result;

    public UploadVideoPermissionRequest(UploadFragment fragment, String[] permissions, ActivityResult activityResult) {
        super(permissions);
        this.fragment = fragment;
        this.result = activityResult;
    }

    @Override
    public final void onPermissionsResult(boolean granted) {
        if (!granted) {
            this.fragment.permissionListener.showStoragePermissionDialog(new DialogActivity.DialogEventListener() {
                @Override // it.qualebex.qualebex.dialog.DialogActivity.DialogEventListener
                public final void onConfirm() {
                    // Confirming opens the system app details settings screen for the package in
                    // the URI.
                    UploadVideoPermissionRequest.this.fragment.startActivity(new Intent("android.settings.APPLICATION_DETAILS_SETTINGS", Uri.parse("package:com.example.localnews")));
                }

                @Override // it.qualebex.qualebex.dialog.DialogActivity.DialogEventListener
                public final void onDismiss() {
                }
            });
            // A refusal stops here, so no progress is shown and nothing is resolved.
            return;
        }
        this.fragment.uploadListener.showProgress(true);
        UriResolver resolver = new UriResolver(this.fragment.getContext(), new com.google.android.exoplayer2.ChannelMapLocationVideoPathListener(this));
        // Only the single data URI is read, with the flag true, unlike the intent request, which
        // passes false.
        resolver.addUri(new UriResolver.UriContent(true, this.result.getData().getData()));
        resolver.execute();
    }
}
