/*
 * Fills in a FeedModel's reaction from a reaction reply and hands that same FeedModel back whether
 * or not the reply succeeded: a false "success" is not reported as an error, the item just keeps
 * its previous reaction. Transport errors pass through unchanged.
 */
package it.qualebex.qualebex.core.controllers;

import com.android.volley.VolleyError;

import it.qualebex.qualebex.core.models.Reaction;
import it.qualebex.qualebex.dataModels.FeedModel;
import it.qualebex.network.rest.CoreResponseListener;

import org.json.JSONException;
import org.json.JSONObject;

final class ItemReactionListener extends CoreResponseListener {
    private final CoreResponseListener callback;
    private final FeedModel feedModel;

    ItemReactionListener(FeedModel feedModel, CoreResponseListener callback) {
        this.feedModel = feedModel;
        this.callback = callback;
    }

    @Override
    public void onError(VolleyError error) {
        callback.onError(error);
    }

    @Override
    public void onSuccess(Object response) throws JSONException {
        JSONObject jsonObject = (JSONObject) response;

        if (jsonObject.optBoolean("success")) {
            // Required once "success" is true; without it getJSONObject throws JSONException. A
            // "response" object with no keys leaves the item unchanged.
            JSONObject reactions = jsonObject.getJSONObject("response");
            for (int i = 0; i < reactions.length(); i++)
                feedModel.setReaction(new Reaction(reactions));
        }
        callback.onSuccess(feedModel);
    }
}
