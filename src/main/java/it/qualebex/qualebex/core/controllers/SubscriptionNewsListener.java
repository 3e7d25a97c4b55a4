/*
 * Parses a news reply into FeedModel items, one per entry of the "response" array in array order,
 * and passes the list to the callback. A false or missing "success" becomes an error with the
 * reply's "description"; transport errors are forwarded.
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

final class SubscriptionNewsListener extends CoreResponseListener {
    private final CoreResponseListener callback;

    SubscriptionNewsListener(CoreResponseListener callback) {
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
            List<FeedModel> news = new ArrayList<>();
            // An empty array yields an empty list, still delivered through onSuccess; a missing
            // array throws JSONException.
            JSONArray array = jsonObject.getJSONArray("response");
            for (int i = 0; i < array.length(); i++)
                news.add(new FeedModel(array.getJSONObject(i)));
            callback.onSuccess(news);
        } else
            callback.onError(new VolleyError(jsonObject.optString("description", "")));
    }
}
