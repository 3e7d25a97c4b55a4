/*
 * Parses the city list response. Each element of the top-level response array becomes a CityApp,
 * in order, and the list goes to the callback.
 */
package it.qualebex.qualebex.core.controllers;

import it.qualebex.qualebex.core.models.CityApp;
import it.qualebex.network.CoreController;
import it.qualebex.network.rest.CoreDefaultErrorResponseListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class CityAppsResponseListener extends CoreDefaultErrorResponseListener {

    public final CoreController.ParsedResponse callback;

    public CityAppsResponseListener(CoreController.ParsedResponse parentCallback, CoreController.ParsedResponse callback) {
        super(parentCallback);
        this.callback = callback;
    }

    @Override
    public void onSuccess(Object response) throws JSONException {
        // The response must be a JSONObject that holds a response array; otherwise the cast or
        // getJSONArray throws. An empty array gives an empty list.
        JSONObject searchObject = (JSONObject) response;

        List<CityApp> cities = new ArrayList<>();

        final JSONArray channelsArray = searchObject.getJSONArray("response");

        for (int i = 0; i < channelsArray.length(); i++) {
            cities.add(new CityApp(channelsArray.getJSONObject(i)));
        }

        callback.onSuccess(cities);
    }
}
