/*
 * Once every request in a group finishes, reports each request's outcome as a Boolean list in
 * array order, true where a result is present. It calls onSuccess whether or not the group
 * succeeded.
 */
package callbacks;

import it.qualebex.network.CoreController;
import it.qualebex.network.MultipleCoreRequests;

import java.util.ArrayList;
import java.util.List;

public final class MultipleRequestsAggregator implements MultipleCoreRequests.MultipleCoreRequestsResponse
{
	public final CoreController.ParsedResponse response;
    public final MultipleCoreRequests.CtrlRequest[] requests;
    
    public MultipleRequestsAggregator(MultipleCoreRequests.CtrlRequest[] requests, CoreController.ParsedResponse response)
	{
        super();
        this.requests = requests;
        this.response = response;
    }
    
    @Override
	public final void onAllFinished(boolean success)
	{
        List list = new ArrayList();
        for(MultipleCoreRequests.CtrlRequest request : this.requests)
		{
            // For example, three requests where only the second has no result give [true, false,
            // true].
            list.add(Boolean.valueOf(request.getResult() != null));
        }
        this.response.onSuccess(list);
    }
}
