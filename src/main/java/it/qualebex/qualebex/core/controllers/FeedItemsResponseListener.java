/*
 * Parses a feed response into FeedModel objects that are appended to a list shared with the
 * caller. Success triggers no listener call, so the caller reads that list afterwards. A false
 * success or a network error is passed to the feed callback's listener as a description string.
 */
package it.qualebex.qualebex.core.controllers;

import com.android.volley.VolleyError;

import it.qualebex.qualebex.dataModels.FeedModel;
import it.qualebex.network.rest.CoreResponseListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class FeedItemsResponseListener extends CoreResponseListener {

    public final FeedCtrl.FeedItemsResponse feedCallback;
    public final List<FeedModel> items;
    public final JSONObject payload;

    public FeedItemsResponseListener(FeedCtrl.FeedItemsResponse feedCallback, List<FeedModel> arrayList, JSONObject payload) {
        this.feedCallback = feedCallback;
        this.items = arrayList;
        this.payload = payload;
    }

    @Override
    public void onSuccess(Object obj) throws JSONException {
        JSONObject json = (JSONObject) obj;
        if (json.optBoolean("success")) {
            // Models are built in a temporary list first, so a JSONException midway through the
            // array leaves the shared list unchanged.
            ArrayList arrayList = new ArrayList();
            JSONArray jsonArray = json.getJSONArray("response");
            for (int i = 0; i < jsonArray.length(); i++) {
                arrayList.add(new FeedModel(jsonArray.getJSONObject(i)));
            }
            this.items.addAll(arrayList);
            return;
        }
        // A missing success flag counts as false, and the reply's own description is sent, or ""
        // when absent.
        this.feedCallback.listener.onError(json.optString("description", ""));
    }

    @Override
    public void onError(VolleyError volleyError) {
        // The Volley error is not used; the message is the request payload's description, or ""
        // when that key is missing.
        this.feedCallback.listener.onError(this.payload.optString("description"));
    }
}
