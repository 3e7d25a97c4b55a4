/*
 * Parses the wizard's suggested items into a list of FeedModel, one per entry of the "response"
 * array in order, and passes it to the callback. Transport errors are forwarded unchanged.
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

final class SubscriptionWizardListener extends CoreResponseListener {
    private final CoreResponseListener callback;

    SubscriptionWizardListener(CoreResponseListener callback) {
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
            List<FeedModel> feed = new ArrayList<>();
            JSONArray array = jsonObject.getJSONArray("response");
            for (int i = 0; i < array.length(); i++)
                feed.add(new FeedModel(array.getJSONObject(i)));
            callback.onSuccess(feed);
        } else {
            // Unlike the sibling listeners, a failed reply is reported with its "code" field, not
            // "description", so the error message is that code, or empty when absent.
            callback.onError(new VolleyError(jsonObject.optString("code", "")));
        }
    }
}
