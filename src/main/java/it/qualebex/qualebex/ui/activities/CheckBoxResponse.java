/*
 * Handles the reply to a newsletter checkbox request by re-enabling the checkbox on the settings
 * screen in both outcomes; on failure the error text is also shown as a short toast.
 */
package it.qualebex.qualebex.ui.activities;

import android.widget.Toast;

import it.qualebex.network.CoreController;

public final class CheckBoxResponse implements CoreController.ParsedResponse {
    private final NotificationSettingsActivity activity;

    public CheckBoxResponse(NotificationSettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(Object data) {
        String email = (String) data;

        activity.newsLetterRow.setChekBoxEnabled(true);
    }

    @Override
    public void onError(String error) {
        Toast.makeText(activity, error, Toast.LENGTH_SHORT).show();
        activity.newsLetterRow.setChekBoxEnabled(true);
    }
}
