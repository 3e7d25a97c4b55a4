/*
 * Builds one ContentsDetailsPage from the successful JSON object and the stored url, and hands it
 * to the downstream response; failures are left to the base listener given coreResponse.
 */
package callbacks;

import it.qualebex.qualebex.core.models.ContentsDetailsPage;
import it.qualebex.network.CoreController;
import it.qualebex.network.rest.CoreDefaultErrorResponseListener;

import org.json.JSONException;
import org.json.JSONObject;

public final class ContentsDetailsPageListener extends CoreDefaultErrorResponseListener
{
	public final CoreController.ParsedResponse response;
    /**
     * Passed into the page constructor together with the JSON.
     */
    public final String url;
    
    public ContentsDetailsPageListener(CoreController.ParsedResponse coreResponse, CoreController.ParsedResponse response, String url)
	{
        super(coreResponse);
        this.response = response;
        this.url = url;
    }

	@Override
	public final void onSuccess(Object parsedResponse) throws JSONException
	{
		JSONObject json = (JSONObject)parsedResponse;
		// A JSONException from the constructor propagates, and response is not called.
		ContentsDetailsPage contentsDetailsPage = new ContentsDetailsPage(this.url, json);
		this.response.onSuccess(contentsDetailsPage);
	}
}
