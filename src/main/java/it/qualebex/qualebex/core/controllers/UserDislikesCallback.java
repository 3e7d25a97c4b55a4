/*
 * Parses a user's dislike list reply: every element of the response array becomes a Dislike, kept
 * in order, and the full list goes to the callback with no filtering by type.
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

public final class UserDislikesCallback extends CoreDefaultErrorResponseListener {
    public final CoreController.ParsedResponse callback;

    public UserDislikesCallback(CoreController.ParsedResponse errorCallback, CoreController.ParsedResponse callback) {
        super(errorCallback);
        this.callback = callback;
    }

    @Override
    public final void onSuccess(@NonNull Object data) throws JSONException {
        JSONObject response = (JSONObject)data;
        ArrayList<Dislike> dislikes = new ArrayList();
        // A missing or non-array response key throws JSONException before the callback runs; an
        // empty array gives an empty list.
        JSONArray array = response.getJSONArray("response");

        for(int i = 0; i < array.length(); ++i) {
            dislikes.add(new Dislike(array.getJSONObject(i)));
        }

        this.callback.onSuccess(dislikes);
    }
}
