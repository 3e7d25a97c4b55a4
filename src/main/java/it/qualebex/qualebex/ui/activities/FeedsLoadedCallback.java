/*
 * Runs after three batched requests finish and hands their three result lists to the wizard as
 * zone feeds; only the first request's result decides between doing that and showing an error
 * toast.
 */
package it.qualebex.qualebex.ui.activities;

import android.widget.Toast;

import it.qualebex.qualebex.R;
import it.qualebex.qualebex.dataModels.FeedModel;
import it.qualebex.network.MultipleCoreRequests;

import java.util.List;

public final class FeedsLoadedCallback implements MultipleCoreRequests.MultipleCoreRequestsResponse {
    private final FeedWizardActivity activity;
    private final MultipleCoreRequests.CtrlRequest firstRequest;
    private final MultipleCoreRequests.CtrlRequest secondRequest;
    private final MultipleCoreRequests.CtrlRequest thirdRequest;

    public FeedsLoadedCallback(FeedWizardActivity activity, MultipleCoreRequests.CtrlRequest firstRequest, MultipleCoreRequests.CtrlRequest secondRequest, MultipleCoreRequests.CtrlRequest thirdRequest) {
        this.activity = activity;
        this.firstRequest = firstRequest;
        this.secondRequest = secondRequest;
        this.thirdRequest = thirdRequest;
    }

    @Override
    public void onAllFinished(boolean isSuccess) {
        // Only the first result is checked. If it is null, the error toast appears even when the
        // other two loaded; if it is set, the second and third results are passed along as they
        // are, possibly null.
        if (firstRequest.getResult() != null) {
            activity.setZoneFeeds((List<FeedModel>) firstRequest.getResult(), (List<FeedModel>) secondRequest.getResult(), (List<FeedModel>) thirdRequest.getResult());
        } else {
            Toast.makeText(activity.getContext(), R.string.error_loading, Toast.LENGTH_SHORT).show();
        }
    }
}
