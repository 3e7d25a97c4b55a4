/*
 * Handles the reply to saving notification settings: the progress indicator is hidden on both
 * paths, then success refreshes the today row and failure shows a long error toast.
 */
package it.qualebex.qualebex.ui.activities;

import android.widget.Toast;

import it.qualebex.qualebex.R;
import it.qualebex.network.CoreController;

public final class SettingsSavedResponse implements CoreController.ParsedResponse {
    private final NotificationSettingsActivity activity;

    public SettingsSavedResponse(NotificationSettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onError(String error) {
        // Progress is hidden first in both branches, so the indicator never stays up after a
        // reply.
        NotificationSettingsActivity.hideProgress(activity);
        String message = activity.getString(R.string.error_loading);
        Toast.makeText(activity.getContext(), message, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onSuccess(Object data) {
        NotificationSettingsActivity.hideProgress(activity);
        activity.updateTodayRow();
    }
}
