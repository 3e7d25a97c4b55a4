/*
 * On a successful add-like reply, sets the given Like to enabled and passes that same instance to
 * the second callback. The reply body is cast but its fields are not read, and the first callback
 * goes to the superclass constructor.
 */
package it.qualebex.qualebex.core.controllers;

import it.qualebex.qualebex.core.models.Like;
import it.qualebex.network.CoreController;
import it.qualebex.network.rest.CoreDefaultErrorResponseListener;

import org.json.JSONObject;

public final class AddLikeListener extends CoreDefaultErrorResponseListener 
{
    private final Like like;
    private final CoreController.ParsedResponse response;

    public AddLikeListener(CoreController.ParsedResponse response, Like like, CoreController.ParsedResponse response2)
    {
        super(response);

        this.like = like;
        this.response = response2;
    }

    @Override
    public void onSuccess(Object response) 
    {
        JSONObject objData = (JSONObject)response;
        // The Like is changed in place, so any holder of this object sees it enabled.
        like.setEnabled(true);
        this.response.onSuccess(like);
    }

}
