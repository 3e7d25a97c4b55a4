package responses;

import java.util.ArrayList;
import java.util.List;

import it.qualebex.network.MultipleCoreRequests;
import it.qualebex.qualebex.ui.activities.EditUserFollowActivity;

/**
 * Ends a user search run on both domains: shows the two result lists, in request order and
 * skipping a missing one, in the follow page, and lets the next search go out at once.
 */
public final class SearchRequestsResponse implements MultipleCoreRequests.MultipleCoreRequestsResponse {

    public final EditUserFollowActivity activity;
    public final MultipleCoreRequests.CtrlRequest[] requests;

    public SearchRequestsResponse(EditUserFollowActivity activity, MultipleCoreRequests.CtrlRequest... requests) {
        this.activity = activity;
        this.requests = requests;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onAllFinished(boolean success) {
        activity.searching = false;
        List data = new ArrayList();
        for (MultipleCoreRequests.CtrlRequest request : requests) {
            if (request.getResult() != null) data.addAll((List) request.getResult());
        }
        if (activity.followSearchAdapter != null) {
            activity.followSearchAdapter.setFollowData(data);
            activity.followSearchAdapter.notifyDataSetChanged();
            activity.followSearchAdapter.showFollowProgress(false);
        }
    }
}
