/*
 * Runs once MultipleCoreRequests reports its batch done, and reads each request's stored result.
 * The first request's result decides the outcome: when it is null, an error toast appears and
 * nothing else happens. Otherwise the results are joined in request order, skipping null ones, and
 * handed to the adapter, which is refreshed and has its follow progress hidden.
 */
package it.qualebex.qualebex.ui.activities;

import android.widget.Toast;

import it.qualebex.qualebex.R;
import it.qualebex.network.MultipleCoreRequests;

import java.util.ArrayList;
import java.util.List;

// Merges the results of four requests into the follow list of the adapter.
public final class FollowRequestsResponse implements MultipleCoreRequests.MultipleCoreRequestsResponse {

    public final EditUserFollowActivity activity;
    public final MultipleCoreRequests.CtrlRequest firstRequest, secondRequest, thirdRequest, fourthRequest;

    public FollowRequestsResponse(EditUserFollowActivity activity, MultipleCoreRequests.CtrlRequest firstRequest, MultipleCoreRequests.CtrlRequest secondRequest, MultipleCoreRequests.CtrlRequest thirdRequest, MultipleCoreRequests.CtrlRequest fourthRequest) {
        this.activity = activity;
        this.firstRequest = firstRequest;
        this.secondRequest = secondRequest;
        this.thirdRequest = thirdRequest;
        this.fourthRequest = fourthRequest;
    }

    @Override
    public final void onAllFinished(boolean finished) {
        EditUserFollowActivity activity = this.activity;
        // The finished flag is not read; only the presence of the first result decides between
        // merging and the error.
        if (null != firstRequest.getResult()) {
            // Get the data and merge them in an unique list.
            List[] results = new List[]{
                    (List) firstRequest.getResult(),
                    (List) secondRequest.getResult(),
                    (List) thirdRequest.getResult(),
                    (List) fourthRequest.getResult()
            };
            List data = new ArrayList();
            // Order is first, second, third, fourth; e.g. results of sizes 2, null, 3 and 0 give a
            // list of 5 items with the first request's 2 items at the top.
            for (int i = 0; i < results.length; i++) {
                List sources = results[i];
                if (sources != null) {
                    data.addAll(sources);
                }
            }
            // Without an adapter the merged list is dropped and progress is left as is.
            if (null != activity.followSearchAdapter) {
                activity.followSearchAdapter.setFollowData(data);
                activity.followSearchAdapter.notifyDataSetChanged();
                activity.followSearchAdapter.showFollowProgress(false);
            }
        } else {
            Toast.makeText(activity.getContext(), R.string.error_loading, Toast.LENGTH_SHORT).show();
        }
    }
}
