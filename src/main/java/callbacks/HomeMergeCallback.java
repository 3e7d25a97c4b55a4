/*
 * Combines the results of two grouped requests into one Home: the first yields a Home and the
 * second a list that AdCtrl.mergeBlocks folds into it. When the group succeeds, the merged Home is
 * delivered. On failure, the first result alone is delivered if present; otherwise an
 * error-loading string is reported.
 */
package callbacks;

import it.qualebex.qualebex.R;
import it.qualebex.qualebex.core.controllers.AdCtrl;
import it.qualebex.qualebex.core.controllers.HomeBlockCtrl;
import it.qualebex.qualebex.core.models.Home;
import it.qualebex.network.CoreController;
import it.qualebex.network.MultipleCoreRequests;

import java.util.List;

public final class HomeMergeCallback implements MultipleCoreRequests.MultipleCoreRequestsResponse
{
    public final CoreController.ParsedResponse response;
    public final MultipleCoreRequests.CtrlRequest firstRequest;
    public final HomeBlockCtrl.HomeResponse homeBlockCtrlCallback;
    public final MultipleCoreRequests.CtrlRequest secondRequest;
    
    public HomeMergeCallback(HomeBlockCtrl.HomeResponse homeBlockCtrlCallback, CoreController.ParsedResponse response, MultipleCoreRequests.CtrlRequest firstRequest, MultipleCoreRequests.CtrlRequest secondRequest)
	{
        super();
        this.homeBlockCtrlCallback = homeBlockCtrlCallback;
        this.response = response;
        this.firstRequest = firstRequest;
        this.secondRequest = secondRequest;
    }
    
    @Override
    public final void onAllFinished(boolean success)
	{
        CoreController.ParsedResponse parsedResponse = this.response;
        Home home;
        // Partial failure: if the first request still produced a Home, it is delivered without
        // merging; for example, first succeeded and second failed gives the unmerged Home.
        if(!success)
		{
            if(this.firstRequest.getResult() == null)
			{
                // The message is resolved through the controller's view context, so that view must
                // be available at this point.
                parsedResponse.onError(this.homeBlockCtrlCallback.controller.getView().getContext().getString(R.string.error_loading));
                return;
            }
            home = (Home)this.firstRequest.getResult();
        }
		else
		{
            // On full success, AdCtrl.mergeBlocks combines the first result's Home with the second
            // result's list.
            home = AdCtrl.mergeBlocks((Home)this.firstRequest.getResult(), (List)this.secondRequest.getResult());
        }
        parsedResponse.onSuccess(home);
    }
}
