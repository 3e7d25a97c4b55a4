/*
 * Turns a search reply into a list of titles only: each object of the "response" array is parsed
 * as a FeedModel and just its title is kept, in array order. Transport errors pass through
 * unchanged; a false or missing "success" becomes an error with the reply's "description".
 */
package it.qualebex.qualebex.core.controllers;

import com.android.volley.VolleyError;

import it.qualebex.qualebex.dataModels.FeedModel;
import it.qualebex.network.rest.CoreResponseListener;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class DiscussionSearchListener extends CoreResponseListener {
    private final CoreResponseListener callback;

    DiscussionSearchListener(CoreResponseListener callback) {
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
            ArrayList<String> feed = new ArrayList<>();
            // A successful reply without a "response" array throws JSONException out of onSuccess;
            // an empty array yields an empty list.
            JSONArray array = jsonObject.getJSONArray("response");
            for (int i = 0; i < array.length(); i++) {
                feed.add(new FeedModel(array.getJSONObject(i)).getTitle());
            }
            callback.onSuccess(feed);
        } else
            callback.onError(new VolleyError(jsonObject.optString("description", "")));
    }
}
