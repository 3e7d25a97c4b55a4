/*
 * Reports a request's success to response with onSuccess(null), discarding the reply's content;
 * errors go to the CoreDefaultErrorResponseListener base, which is given coreResponse.
 */
package callbacks;

import it.qualebex.network.CoreController;
import it.qualebex.network.rest.CoreDefaultErrorResponseListener;

import org.json.JSONObject;

public final class GlobalNotificationPreferenceResponseListener extends CoreDefaultErrorResponseListener
{
	public final CoreController.ParsedResponse response;
    
    public GlobalNotificationPreferenceResponseListener(CoreController.ParsedResponse coreResponse, CoreController.ParsedResponse response)
	{
        super(coreResponse);
        this.response = response;
    }
	
    @Override
    public final void onSuccess(Object jsonObject)
	{
        // This cast throws ClassCastException for a reply that is not a JSONObject, so response is
        // skipped.
        JSONObject json = (JSONObject)jsonObject;
		this.response.onSuccess(null);
    }
}
