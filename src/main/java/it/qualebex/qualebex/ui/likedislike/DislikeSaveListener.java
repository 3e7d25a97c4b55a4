/*
 * Closes the dislike screen after a batch save and reports the items that failed. Each response is
 * a Boolean for the item at the same index. On success the activity finishes first, then the
 * titles of false entries are added to a toast. On error the screen stays open, loading stops and
 * a loading-error toast appears.
 */
package it.qualebex.qualebex.ui.likedislike;

import android.widget.Toast;

import it.qualebex.qualebex.R;
import it.qualebex.qualebex.core.models.Dislike;
import it.qualebex.network.CoreController;

import java.util.ArrayList;
import java.util.List;

public final class DislikeSaveListener implements CoreController.ParsedResponse {

    public final DislikeActivity activity;
    public final List<Dislike>   items;

    public DislikeSaveListener(DislikeActivity activity, List<Dislike> items) {
        this.activity = activity;
        this.items = items;
    }


    @Override
    public final void onSuccess(Object result) {
        List<Object> responses = (List<Object>) result;
        this.activity.finish();
        StringBuilder errors = new StringBuilder();
        for (int i = 0; i < responses.size(); i++) {
            if (!(Boolean) responses.get(i)) {
                // The separator goes only before later titles, so failures at indices 0 and 2 give
                // "A, C".
                errors.append(errors.length() == 0 ? "" : ", ").append(items.get(i).getTitle());
            }
        }
        if (errors.length() != 0) {
            Toast.makeText(
                this.activity.getContext(),
                this.activity.getString(R.string.error_saving) + " " + errors,
                Toast.LENGTH_LONG
            ).show();
        }
    }


    @Override
    public final void onError(String message) {
        this.activity.setLoading(false);
        Toast.makeText(this.activity.getContext(), R.string.error_loading, Toast.LENGTH_LONG).show();
    }

}
