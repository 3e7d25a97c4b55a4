/*
 * Applies the newsletter switch state returned by the server: the checkbox is re-enabled on both
 * paths, and on success the switch takes the returned Boolean.
 */
package it.qualebex.qualebex.ui.activities;

import it.qualebex.network.CoreController;

public final class SwitchStateResponse implements CoreController.ParsedResponse {
    private final NotificationSettingsActivity activity;

    public SwitchStateResponse(NotificationSettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onError(String error) {
        // On error the switch keeps its previous state.
        activity.newsLetterRow.setChekBoxEnabled(true);
    }

    @Override
    public void onSuccess(Object data) {
        Boolean state = (Boolean) data ;

        activity.newsLetterRow.setChekBoxEnabled(true);
        activity.newsLetterRow.setSwitchChecked(state);
    }
}
