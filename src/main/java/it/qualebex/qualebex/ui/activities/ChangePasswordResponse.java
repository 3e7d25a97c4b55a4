/*
 * Callback for the change-password request: both outcomes hide the progress container and bar and
 * show the message as a toast, and only success also closes the activity.
 */
package it.qualebex.qualebex.ui.activities;

import android.view.View;
import android.widget.Toast;

import it.qualebex.network.CoreController;

public final class ChangePasswordResponse implements CoreController.ParsedResponse {

    public final ChangePasswordActivity activity;

    public ChangePasswordResponse(ChangePasswordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(Object data) {
        // The success data is cast to String, so the request must deliver its message as text.
        String responseData = (String)data;
        Toast.makeText(activity, responseData, Toast.LENGTH_SHORT).show();
        activity.progressContainer.setVisibility(View.GONE);
        activity.progressBar.setVisibility(View.GONE);
        activity.finish();
    }

    @Override
    public void onError(String data) {
        activity.progressContainer.setVisibility(View.GONE);
        activity.progressBar.setVisibility(View.GONE);
        Toast.makeText(activity.getContext(), data, Toast.LENGTH_LONG).show();
    }
}
