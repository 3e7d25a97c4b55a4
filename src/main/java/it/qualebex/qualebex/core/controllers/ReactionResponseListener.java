/*
 * Applies the reaction returned for the callback's item, then hands that item to the callback's
 * listener; Volley errors are forwarded unchanged.
 */
package it.qualebex.qualebex.core.controllers;

import com.android.volley.VolleyError;

import it.qualebex.qualebex.core.models.Reaction;
import it.qualebex.network.rest.CoreResponseListener;

import org.json.JSONException;
import org.json.JSONObject;

public final class ReactionResponseListener extends CoreResponseListener {
    public final FeedCtrl.ReactionResponse callback;

    public ReactionResponseListener(FeedCtrl.ReactionResponse callback) {
        this.callback = callback;
    }

    @Override
    public void onSuccess(Object obj) throws JSONException {
        JSONObject json = (JSONObject) obj;
        if (json.optBoolean("success")) {
            JSONObject reactionJson = json.getJSONObject("response");
            // Runs once per key of the response object, and each pass sets a Reaction built from
            // the whole object, so the end state equals one pass; an empty object sets none.
            for (int i = 0; i < reactionJson.length(); i++) {
                this.callback.item.setReaction(new Reaction(reactionJson));
            }
        }
        // The listener receives the item even when success is false, with its reaction left as it
        // was.
        this.callback.listener.onSuccess(this.callback.item);
    }

    @Override
    public void onError(VolleyError volleyError) {
        this.callback.listener.onError(volleyError);
    }
}
