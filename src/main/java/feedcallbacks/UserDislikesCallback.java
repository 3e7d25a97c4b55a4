/*
 * Runs as the MultipleCoreRequestsResponse of the single dislikes request, reading that request's
 * result directly rather than the success flag.
 */
package feedcallbacks;

import java.util.List;

import it.qualebex.network.MultipleCoreRequests;
import it.qualebex.qualebex.core.models.Dislike;
import it.qualebex.qualebex.ui.feed.EditFollowFragment;

/**
 * Fills the dislikes page of the follow editor once the user's dislikes have loaded, and stops its
 * spinner.
 */
public final class UserDislikesCallback implements MultipleCoreRequests.MultipleCoreRequestsResponse {

    public final EditFollowFragment fragment;
    public final MultipleCoreRequests.CtrlRequest request;

    public UserDislikesCallback(EditFollowFragment fragment, MultipleCoreRequests.CtrlRequest request) {
        this.fragment = fragment;
        this.request = request;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onAllFinished(boolean success) {
        // A null searchAdapter ends the callback early, leaving the spinner as it was.
        if (fragment.searchAdapter == null) return;
        // A null result, as after an error, keeps the adapter's previous dislike data, but the
        // list is still refreshed and the spinner stopped.
        if (request.getResult() != null) fragment.searchAdapter.setDislikeData((List<Dislike>) request.getResult());
        fragment.searchAdapter.notifyDataSetChanged();
        fragment.searchAdapter.showDislikeProgress(false);
    }
}
