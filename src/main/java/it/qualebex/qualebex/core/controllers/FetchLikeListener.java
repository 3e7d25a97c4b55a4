/*
 * Builds one Like from the "response" object of a reply, tags it with the ContentId the request
 * was made for, and passes it to the second callback. If "response" is missing or not an object,
 * getJSONObject throws JSONException and the callback is not reached from here.
 */
package it.qualebex.qualebex.core.controllers;

import it.qualebex.qualebex.core.models.ContentId;
import it.qualebex.qualebex.core.models.Like;
import it.qualebex.network.CoreController;
import it.qualebex.network.rest.CoreDefaultErrorResponseListener;

import org.json.JSONException;
import org.json.JSONObject;

public final class FetchLikeListener extends CoreDefaultErrorResponseListener
{
    private final CoreController.ParsedResponse response;
    private final ContentId id;

    public FetchLikeListener(CoreController.ParsedResponse response, CoreController.ParsedResponse response2, ContentId id)
    {
        super(response);

        this.response = response2;
        this.id = id;
    }

    @Override
    public void onSuccess(final Object object) throws JSONException
    {
        JSONObject data = ((JSONObject)object).getJSONObject("response");
        Like res = new Like(id, data);
        response.onSuccess(res);
    }
}
