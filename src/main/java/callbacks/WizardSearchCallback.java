package callbacks;

import android.view.View;
import android.widget.Toast;

import java.util.List;

import it.qualebex.network.MultipleCoreRequests;
import it.qualebex.qualebex.R;
import it.qualebex.qualebex.ui.activities.FeedWizardActivity;

/**
 * Ends a wizard zone search: shows the found zones in place of the list, or the loading error,
 * and lets the next search go out at once.
 */
public final class WizardSearchCallback implements MultipleCoreRequests.MultipleCoreRequestsResponse {

    public final FeedWizardActivity activity;
    public final MultipleCoreRequests.CtrlRequest request;

    public WizardSearchCallback(FeedWizardActivity activity, MultipleCoreRequests.CtrlRequest request) {
        this.activity = activity;
        this.request = request;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onAllFinished(boolean success) {
        activity.searchInProgress = false;
        if (request.getResult() == null) {
            activity.progressContainer.setVisibility(View.GONE);
            Toast.makeText(activity.getContext(), R.string.error_loading, Toast.LENGTH_SHORT).show();
            return;
        }
        activity.setZoneFeeds((List) request.getResult());
    }
}
