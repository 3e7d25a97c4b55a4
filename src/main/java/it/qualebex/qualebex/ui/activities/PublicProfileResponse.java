/*
 * Handles loading a public profile. Success binds the returned CommentAuthor to
 * PublicProfileActivity. Both outcomes hide the progress bar and its container.
 */
package it.qualebex.qualebex.ui.activities;

import android.view.View;
import android.widget.Toast;

import it.qualebex.qualebex.R;
import it.qualebex.qualebex.core.models.comment.CommentAuthor;
import it.qualebex.network.CoreController;

public final class PublicProfileResponse implements CoreController.ParsedResponse {

    public final PublicProfileActivity activity;

    public PublicProfileResponse(PublicProfileActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onError(String error) {
        // A null error, or one containing "JSON", is replaced by the generic loading error; other
        // messages are shown as received.
        String message = null == error || error.contains("JSON")
                ? activity.getContext().getString(R.string.error_loading) : error;
        Toast.makeText(activity.getContext(), message, Toast.LENGTH_SHORT).show();
        activity.progressBar.setVisibility(View.GONE);
        activity.progressContainer.setVisibility(View.GONE);
    }

    @Override
    public final void onSuccess(Object data) {
        activity.bindProfile((CommentAuthor) data);
        activity.progressBar.setVisibility(View.GONE);
        activity.progressContainer.setVisibility(View.GONE);
    }
}
