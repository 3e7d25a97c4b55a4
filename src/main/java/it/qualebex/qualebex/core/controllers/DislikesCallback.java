/*
 * Parses a dislike list reply: each element of the JSON object's response array, in order, becomes
 * a Dislike, and all of them go to the callback as one ArrayList.
 */
package it.qualebex.qualebex.core.controllers;

import androidx.annotation.NonNull;

import it.qualebex.qualebex.core.models.Dislike;
import it.qualebex.network.CoreController;
import it.qualebex.network.rest.CoreDefaultErrorResponseListener;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class DislikesCallback extends CoreDefaultErrorResponseListener {
    public final CoreController.ParsedResponse callback;

    public DislikesCallback(CoreController.ParsedResponse errorCallback, CoreController.ParsedResponse callback) {
        super(errorCallback);
        this.callback = callback;
    }

    @Override
    public final void onSuccess(@NonNull Object data) throws JSONException {
        JSONObject response = (JSONObject)data;
        ArrayList<Dislike> dislikes = new ArrayList();
        // Throws JSONException if response is missing or not an array. An empty array yields an
        // empty list, still delivered as success.
        JSONArray array = response.getJSONArray("response");

        for(int i = 0; i < array.length(); ++i) {
            dislikes.add(new Dislike(array.getJSONObject(i)));
        }

        this.callback.onSuccess(dislikes);
    }
}
