/*
 * Parses the "objects" array of a successful JSON response into one ContentDetails per entry, each
 * built with baseUrl and kept in array order, and passes the list to response. Failures are left
 * to the base listener given the first constructor argument.
 */
package callbacks;

import it.qualebex.qualebex.core.models.content.ContentDetails;
import it.qualebex.network.CoreController;
import it.qualebex.network.rest.CoreDefaultErrorResponseListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ContentDetailsListener extends CoreDefaultErrorResponseListener
{
	public final String baseUrl;
    
    public final CoreController.ParsedResponse response;
    
    public ContentDetailsListener(CoreController.ParsedResponse parsedResponse, CoreController.ParsedResponse response, String baseUrl)
	{
        super(parsedResponse);
        this.baseUrl = baseUrl;
        this.response = response;
    }
    
    @Override
	public final void onSuccess(Object parsedResponse) throws JSONException
	{
        // A missing key or a non-object entry throws JSONException out of onSuccess before
        // response is reached.
        JSONArray jsonArray = ((JSONObject)parsedResponse).getJSONArray("objects");
        parsedResponse = new ArrayList();
		
        for(int i = 0; i < jsonArray.length(); ++i)
		{
            ((List)parsedResponse).add(new ContentDetails(this.baseUrl, jsonArray.getJSONObject(i)));
        }
        // An empty array delivers an empty list rather than null.
        this.response.onSuccess(parsedResponse);
    }
}
