/*
 * Parses the latest channels reply: each element of the objects array becomes a Channel carrying
 * the title given at construction. The channels go to the callback as one ArrayList in array
 * order.
 */
package it.qualebex.qualebex.core.controllers;

import androidx.annotation.NonNull;

import it.qualebex.qualebex.core.models.Channel;
import it.qualebex.network.CoreController;
import it.qualebex.network.rest.CoreDefaultErrorResponseListener;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("NotNullFieldNotInitialized")
public final class LatestChannelsCallback extends CoreDefaultErrorResponseListener {
    public final String title;
    public final CoreController.ParsedResponse callback;

    public LatestChannelsCallback(CoreController.ParsedResponse errorCallback, String title, CoreController.ParsedResponse callback) {
        super(errorCallback);
        this.title = title;
        this.callback = callback;
    }

    @Override
    public final void onSuccess(@NonNull Object data) throws JSONException {
        JSONObject content = (JSONObject)data;
        // Throws JSONException if objects is missing; an empty array still delivers an empty list
        // as success.
        JSONArray response = content.getJSONArray("objects");
        ArrayList<Channel> channels = new ArrayList();

        for(int i = 0; i < response.length(); ++i) {
            // Every Channel gets the same title and the same false third argument.
            channels.add(new Channel(this.title, response.getJSONObject(i), false));
        }

        this.callback.onSuccess(channels);
    }
}
