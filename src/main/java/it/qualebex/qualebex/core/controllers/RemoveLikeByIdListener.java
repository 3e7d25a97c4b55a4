/*
 * Handles the reply to a remove-like request made by raw id and domain. The first callback goes to
 * the superclass constructor. On success, the reply's "description" text, or an empty string if it
 * is absent, goes to the second callback.
 */
package it.qualebex.qualebex.core.controllers;

import it.qualebex.network.CoreController;
import it.qualebex.network.rest.CoreDefaultErrorResponseListener;

import org.json.JSONObject;

public final class RemoveLikeByIdListener extends CoreDefaultErrorResponseListener 
{
    private final CoreController.ParsedResponse response;

    public RemoveLikeByIdListener(CoreController.ParsedResponse response, CoreController.ParsedResponse response2)
    {
        super(response);

        this.response = response2;
    }

    @Override
    public void onSuccess(Object response) 
    {
        JSONObject objData = (JSONObject)response;
        String descr = objData.optString("description", "");
        this.response.onSuccess(descr);
    }

}
