/*
 * Ends the wizard's zone step once its three requests have all finished. Only the user's own zones
 * are required: without them the spinner is hidden and a loading error shown. Otherwise the three
 * results, in request order, go to setZoneFeeds, each missing one as an empty list.
 */
package it.qualebex.qualebex.ui.activities;

import android.view.View;
import android.widget.Toast;

import it.qualebex.qualebex.R;
import it.qualebex.network.MultipleCoreRequests;

import java.util.ArrayList;
import java.util.List;

/**
 * Zone step of the wizard: merges the user's zones with the suggested zones and areas, in request
 * order. A missing first result shows the loading error.
 */
public final class WizardRequestsResponse implements MultipleCoreRequests.MultipleCoreRequestsResponse {
    public final FeedWizardActivity activity;
    public final MultipleCoreRequests.CtrlRequest userRequest, zoneRequest, areaRequest;

    public WizardRequestsResponse(FeedWizardActivity activity, MultipleCoreRequests.CtrlRequest userRequest, MultipleCoreRequests.CtrlRequest zoneRequest, MultipleCoreRequests.CtrlRequest areaRequest) {
        this.activity = activity;
        this.userRequest = userRequest;
        this.zoneRequest = zoneRequest;
        this.areaRequest = areaRequest;
    }

    @Override
    public void onAllFinished(boolean finished) {
        // A null result here stops the step whatever the zone and area requests returned.
        if (userRequest.getResult() == null) {
            activity.progressContainer.setVisibility(View.GONE);
            Toast.makeText(activity.getContext(), R.string.error_loading, Toast.LENGTH_SHORT).show();
            return;
        }
        activity.setZoneFeeds(orEmpty(userRequest), orEmpty(zoneRequest), orEmpty(areaRequest));
    }

    /**
     * The raw cast means each request's result must be a List; a null becomes a new empty list.
     */
    private static List orEmpty(MultipleCoreRequests.CtrlRequest request) {
        return request.getResult() != null ? (List) request.getResult() : new ArrayList();
    }
}
