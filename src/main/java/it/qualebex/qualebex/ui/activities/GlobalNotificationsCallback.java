package it.qualebex.qualebex.ui.activities;

import android.widget.Toast;

import it.qualebex.qualebex.R;
import it.qualebex.network.CoreController;

/**
 * Reply to switching the "Today" notifications on or off: hides the progress; on error it also
 * shows a toast and puts the row back to the stored state.
 */
public final class GlobalNotificationsCallback implements CoreController.ParsedResponse<Void> {
    private final NotificationSettingsActivity activity;

    public GlobalNotificationsCallback(NotificationSettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(Void response) {
        NotificationSettingsActivity.hideProgress(activity);
    }

    @Override
    public void onError(String error) {
        NotificationSettingsActivity.hideProgress(activity);
        Toast.makeText(activity, R.string.error_loading, Toast.LENGTH_LONG).show();
        activity.refreshPreferences();
    }
}
