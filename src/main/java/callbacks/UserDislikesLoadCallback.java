/*
 * Writes straight into UserDislikesActivity's progress views, list, adapter and empty layout, so
 * the activity must have created them before the response arrives. Both outcomes first hide the
 * two progress views.
 */
package callbacks;

import android.view.View;
import android.widget.Toast;

import java.util.List;

import it.qualebex.network.CoreController;
import it.qualebex.qualebex.R;
import it.qualebex.qualebex.core.models.Dislike;
import it.qualebex.qualebex.ui.settings.UserDislikesActivity;

/**
 * Ends the dislikes screen's loading state: shows the list, or the empty layout when there is
 * nothing, and toasts the loading error on failure.
 */
public final class UserDislikesLoadCallback implements CoreController.ParsedResponse<List<Dislike>> {

    public final UserDislikesActivity activity;

    public UserDislikesLoadCallback(UserDislikesActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(List<Dislike> dislikes) {
        activity.progressContainer.setVisibility(View.GONE);
        activity.progressBar.setVisibility(View.GONE);
        // A null list counts as empty: null or [] hides the list and shows emptyLayout. The
        // adapter is then left untouched and keeps whatever it held before.
        boolean empty = dislikes == null || dislikes.isEmpty();
        if (!empty) activity.dislikeAdapter.setDislikes(dislikes);
        activity.recyclerView.setVisibility(empty ? View.GONE : View.VISIBLE);
        activity.emptyLayout.setVisibility(empty ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onError(String message) {
        activity.progressContainer.setVisibility(View.GONE);
        activity.progressBar.setVisibility(View.GONE);
        // On error the list's own visibility is not changed; only the empty layout is shown, along
        // with a short toast.
        activity.emptyLayout.setVisibility(View.VISIBLE);
        Toast.makeText(activity, R.string.error_loading, Toast.LENGTH_SHORT).show();
    }
}
