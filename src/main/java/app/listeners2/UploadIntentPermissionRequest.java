/*
 * Permission request that, once granted, turns the media picked in an intent into upload items. It
 * gathers every URI from the intent's clip data, or else its single data URI, shows the upload
 * progress and hands the URIs to a UriResolver. The resolver's results go to
 * UploadMediaResolvedCallback along with an empty list, and a refusal shows the storage permission
 * dialog instead.
 */
package app.listeners2;

import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;

import app.database.migrations.UploadMediaResolvedCallback;
import it.qualebex.qualebex.dialog.DialogActivity;
import it.qualebex.qualebex.ui.activities.PermissionsActivity;
import it.qualebex.qualebex.ui.fragments.UploadFragment;
import it.qualebex.qualebex.utils.UriResolver;

import java.util.ArrayList;

public final class UploadIntentPermissionRequest extends PermissionsActivity.PermissionRequest {
    public final UploadFragment fragment;
    public final Intent intent;

    public UploadIntentPermissionRequest(UploadFragment fragment, String[] permissions, Intent intent) {
        super(permissions);
        this.fragment = fragment;
        this.intent = intent;
    }

    @Override
    public final void onPermissionsResult(boolean granted) {
        if (!granted) {
            this.fragment.permissionListener.showStoragePermissionDialog(new DialogActivity.DialogEventListener() {
                @Override
                public final void onConfirm() {
                    UploadIntentPermissionRequest.this.fragment.startActivity(new Intent("android.settings.APPLICATION_DETAILS_SETTINGS", Uri.parse("package:com.example.localnews")));
                }

                @Override
                public final void onDismiss() {
                }
            });
            // Nothing is resolved when permission is refused.
            return;
        }

        ArrayList content = new ArrayList<>();
        // Clip data, which holds multiple selections, takes priority; the single data URI is read
        // only when there is no clip data.
        if (this.intent.getClipData() != null) {
            ClipData clip = this.intent.getClipData();
            for (int i = 0; i < clip.getItemCount(); i++) {
                ClipData.Item item = clip.getItemAt(i);
                // Each item is wrapped with the flag false, where the video request passes true.
                content.add(new UriResolver.UriContent(false, item.getUri()));
            }
        } else if (this.intent.getData() != null) {
            content.add(new UriResolver.UriContent(false, this.intent.getData()));
        }

        // If the intent had neither clip data nor a data URI, the resolver still runs with an
        // empty array after progress is shown.
        this.fragment.uploadListener.showProgress(true);
        ArrayList medias = new ArrayList<>();
        UriResolver resolver = new UriResolver(this.fragment.getContext(), new UploadMediaResolvedCallback(this.fragment, medias));
        resolver.addUri((UriResolver.UriContent[]) content.toArray(new UriResolver.UriContent[0]));
        resolver.execute();
    }
}
