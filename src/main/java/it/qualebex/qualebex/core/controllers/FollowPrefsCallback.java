/*
 * Parses the followed-items reply, a bare JSON array, into Dislike objects in array order and
 * delivers the list to the callback. Follow preferences use the same Dislike model as dislikes.
 */
package it.qualebex.qualebex.core.controllers;

import androidx.annotation.NonNull;

import it.qualebex.qualebex.core.models.Dislike;
import it.qualebex.network.CoreController;
import it.qualebex.network.rest.CoreDefaultErrorResponseListener;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public final class FollowPrefsCallback extends CoreDefaultErrorResponseListener {
    public final CoreController.ParsedResponse callback;

    public FollowPrefsCallback(CoreController.ParsedResponse errorCallback, CoreController.ParsedResponse callback) {
        super(errorCallback);
        this.callback = callback;
    }

    @Override
    public final void onSuccess(@NonNull Object data) throws JSONException {
        JSONArray response = (JSONArray)data;
        ArrayList<Dislike> dislikes = new ArrayList();

        // An empty array gives an empty list. A non-object element makes getJSONObject throw
        // JSONException before the callback is reached.
        for(int i = 0; i < response.length(); ++i) {
            dislikes.add(new Dislike(response.getJSONObject(i)));
        }

        this.callback.onSuccess(dislikes);
    }
}
