/*
 * Converts a successful JSON object into a FiltersGroup and passes it to response; failures are
 * left to the base listener given coreResponse.
 */
package callbacks;

import it.qualebex.qualebex.core.models.fiters.FiltersGroup;
import it.qualebex.network.CoreController;
import it.qualebex.network.rest.CoreDefaultErrorResponseListener;

import org.json.JSONException;
import org.json.JSONObject;

public final class FiltersGroupListener extends CoreDefaultErrorResponseListener
{
	public final CoreController.ParsedResponse response;
    
    public FiltersGroupListener(CoreController.ParsedResponse coreResponse, CoreController.ParsedResponse response)
	{
        super(coreResponse);
        this.response = response;
    }
    
    @Override
	public final void onSuccess(Object parsedResponse) throws JSONException
	{
        // A JSONException from the FiltersGroup constructor propagates, and response is not
        // called.
        FiltersGroup filtersGroup = new FiltersGroup((JSONObject)parsedResponse);
        this.response.onSuccess(filtersGroup);
    }
}
