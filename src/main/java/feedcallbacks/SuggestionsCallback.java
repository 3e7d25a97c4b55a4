package feedcallbacks;

import java.util.List;

import it.qualebex.network.MultipleCoreRequests;
import it.qualebex.qualebex.ui.feed.EditFollowFragment;

/**
 * Ends a batch of follow-list requests (followed items plus suggestions, or a search): shows the
 * lists that arrived, in request order, and allows the next search to go out at once.
 */
public final class SuggestionsCallback implements MultipleCoreRequests.MultipleCoreRequestsResponse {

    public final EditFollowFragment fragment;
    public final MultipleCoreRequests.CtrlRequest[] requests;

    public SuggestionsCallback(EditFollowFragment fragment, MultipleCoreRequests.CtrlRequest... requests) {
        this.fragment = fragment;
        this.requests = requests;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onAllFinished(boolean success) {
        List[] lists = new List[requests.length];
        for (int i = 0; i < requests.length; i++) lists[i] = (List) requests[i].getResult();
        fragment.searchPending = false;
        fragment.showFollowResults(lists);
    }
}
