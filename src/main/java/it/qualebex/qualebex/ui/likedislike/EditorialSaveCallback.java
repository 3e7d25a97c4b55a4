/*
 * Handles the reply to saving editorial choices, where the reply is a list of booleans. Success
 * stores a count of 3 under a preferences key, hides progress and closes the screen. An error
 * shows a message and hides progress but leaves the screen open.
 */
package it.qualebex.qualebex.ui.likedislike;

import android.widget.Toast;

import it.qualebex.qualebex.R;
import it.qualebex.network.CoreController;

import java.util.List;

public final class EditorialSaveCallback implements CoreController.ParsedResponse<List<Boolean>> {

    public final EditorialPrefsActivity activity;

    public EditorialSaveCallback(EditorialPrefsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(List<Boolean> parsedResponse) {

        // The loop stops at the first false, so at most one message appears and an empty list
        // shows none; failures still fall through to storing the count and finishing.
        for(boolean response : parsedResponse) {

            if(!response) {

                Toast.makeText(activity.getContext(), R.string.error_loading, Toast.LENGTH_LONG).show();
                break;
            }
        }

        activity.preferencesCtrl
                .getEditor()
                .putInt("app.editorialprefsscreen.count", 3)
                .apply();

        EditorialPrefsActivity.hideProgress(activity, true);
        activity.finish();
    }

    @Override
    public void onError(String error) {

        Toast.makeText(activity.getContext(), R.string.error_loading, Toast.LENGTH_LONG).show();
        EditorialPrefsActivity.hideProgress(activity, true);
    }
}
