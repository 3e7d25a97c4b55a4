/*
 * Merges channel blocks from two grouped requests: the first request's block list is combined with
 * the second's through AdCtrl.mergeBlocks. The first list is delivered alone when the group failed
 * or that list is empty. An error-loading string is reported when the first request has no result
 * at all.
 */
package callbacks;

import it.qualebex.qualebex.R;
import it.qualebex.qualebex.core.controllers.AdCtrl;
import it.qualebex.qualebex.core.controllers.ChannelCtrl;
import it.qualebex.network.CoreController;
import it.qualebex.network.MultipleCoreRequests;

import java.util.List;

public final class MultipleRequestsCallback implements MultipleCoreRequests.MultipleCoreRequestsResponse
{
	public final CoreController.ParsedResponse response;
    public final MultipleCoreRequests.CtrlRequest secondRequest;
    public final MultipleCoreRequests.CtrlRequest firstRequest;
    public final ChannelCtrl.BlocksResponse channelCtrlCallback;
    
    public MultipleRequestsCallback(ChannelCtrl.BlocksResponse channelCtrlCallback, MultipleCoreRequests.CtrlRequest firstRequest, CoreController.ParsedResponse response, MultipleCoreRequests.CtrlRequest secondRequest)
	{
        super();
        this.channelCtrlCallback = channelCtrlCallback;
        this.firstRequest = firstRequest;
        this.response = response;
        this.secondRequest = secondRequest;
    }
    
    @Override
	public final void onAllFinished(boolean success)
	{
        CoreController.ParsedResponse parsedResponse = this.response;
        List blocks;
        // !success short-circuits, so size() is only evaluated when the group succeeded; an empty
        // first list also skips merging.
        if(!success || ((List)this.firstRequest.getResult()).size() <= 0)
		{
            // No first result means nothing to show, so the error path is taken even if the second
            // request succeeded.
            if(this.firstRequest.getResult() == null)
			{
                parsedResponse.onError(this.channelCtrlCallback.controller.getView().getContext().getString(R.string.error_loading));
                return;
            }
            // For example, success with an empty first list delivers that empty list unmerged.
            blocks = (List)this.firstRequest.getResult();
        }
		else
		{
            // Both lists go to AdCtrl.mergeBlocks, with the first request's blocks as the first
            // argument.
            blocks = AdCtrl.mergeBlocks((List)this.firstRequest.getResult(), (List)this.secondRequest.getResult());
        }
        parsedResponse.onSuccess(blocks);
    }
}
