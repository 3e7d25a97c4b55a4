/*
 * Turns a JSONObject reply into a list of UserContent, one per array element, and passes it to the
 * success callback; failures go to the error response held by the base class.
 */
package it.qualebex.qualebex.core.controllers;

import it.qualebex.qualebex.core.models.usercontent.UserContent;
import it.qualebex.network.CoreController;
import it.qualebex.network.rest.CoreDefaultErrorResponseListener;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ArticlesResponseListener extends CoreDefaultErrorResponseListener {

    public final CoreController.ParsedResponse callback;

    public ArticlesResponseListener(CoreController.ParsedResponse errorResponse, CoreController.ParsedResponse callback) {
        super(errorResponse);
        this.callback = callback;
    }

    @Override
    public void onSuccess(Object response) throws JSONException {
        JSONObject res = (JSONObject) response;
        ArrayList<UserContent> matched = new ArrayList<>();
        // The array comes from "response" when that key exists, otherwise from "objects"; a reply
        // with neither key throws JSONException out of onSuccess.
        JSONArray data = res.getJSONArray(!res.has("response") ? "objects" : "response");
        for (int i = 0; i < data.length(); i++) {
            matched.add(new UserContent(data.getJSONObject(i)));
        }
        callback.onSuccess(matched);
    }
}
