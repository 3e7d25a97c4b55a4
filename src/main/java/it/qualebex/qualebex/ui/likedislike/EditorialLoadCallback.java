/*
 * Handles the result of loading the editorial choices. On success it builds a fresh adapter from
 * the list and installs it on the activity's recycler; on error it shows a loading message. Both
 * paths first hide the progress indicator with the same false argument.
 */
package it.qualebex.qualebex.ui.likedislike;

import android.widget.Toast;

import com.facebook.login.widget.BackScrollAndEditorialSelectionClickListener;

import it.qualebex.qualebex.R;
import it.qualebex.qualebex.core.models.Dislike;
import it.qualebex.network.CoreController;

import java.util.List;

public final class EditorialLoadCallback implements CoreController.ParsedResponse<List<Dislike>> {

    public final EditorialPrefsActivity activity;

    public EditorialLoadCallback(EditorialPrefsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(List<Dislike> parsedResponse) {

        EditorialPrefsActivity.hideProgress(activity, false);
        // Each success replaces the earlier adapter, so a selection held in the old adapter is not
        // carried over.
        activity.adapter = new EditorialAdapter(parsedResponse, new BackScrollAndEditorialSelectionClickListener(activity, 9));
        activity.prefsRecycler.setAdapter(activity.adapter);

        if(parsedResponse.size() > 0) {
            activity.prefsRecycler.scrollToPosition(0);
        }
    }

    @Override
    public void onError(String error) {

        EditorialPrefsActivity.hideProgress(activity, false);
        Toast.makeText(activity.getContext(), R.string.error_loading, Toast.LENGTH_LONG).show();
    }
}
