/*
 * Reads the "response" array from a JSONObject reply, converts it with Avatar.getList and delivers
 * the result to the success callback, while failures go to the error response held by the base
 * class.
 */
package it.qualebex.qualebex.core.controllers;

import it.qualebex.qualebex.dataModels.Avatar;
import it.qualebex.network.CoreController;
import it.qualebex.network.rest.CoreDefaultErrorResponseListener;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class AvatarsResponseListener extends CoreDefaultErrorResponseListener {
    public final CoreController.ParsedResponse callback;

    public AvatarsResponseListener(CoreController.ParsedResponse errorResponse, CoreController.ParsedResponse callback) {
        super(errorResponse);
        this.callback = callback;
    }

    @Override
    public void onSuccess(Object response) throws JSONException {
        // A reply without a "response" array throws JSONException from here.
        JSONArray data = ((JSONObject) response).getJSONArray("response");
        this.callback.onSuccess(Avatar.getList(data));
    }
}
