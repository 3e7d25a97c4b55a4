/*
 * Turns a successful feed page response into FeedModel entries added to the caller's list, and
 * sends failures to the page callback's listener. Success itself triggers no listener call, so
 * results are seen only through the shared list.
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

public final class FeedPageResponseListener extends CoreResponseListener {

    public final FeedCtrl.FeedPageResponse feedCallback;
    public final List<FeedModel> items;
    public final JSONObject payload;

    public FeedPageResponseListener(FeedCtrl.FeedPageResponse feedCallback, List<FeedModel> arrayList, JSONObject payload) {
        this.feedCallback = feedCallback;
        this.items = arrayList;
        this.payload = payload;
    }

    @Override
    public void onSuccess(Object obj) throws JSONException {
        JSONObject json = (JSONObject) obj;
        // optBoolean gives false when success is missing, so such replies go to onError with the
        // reply's description ("" if absent).
        if (json.optBoolean("success")) {
            ArrayList arrayList = new ArrayList();
            JSONArray jsonArray = json.getJSONArray("response");
            for (int i = 0; i < jsonArray.length(); i++) {
                arrayList.add(new FeedModel(jsonArray.getJSONObject(i)));
            }
            // addAll runs only after every element has parsed, so one bad element leaves items
            // untouched.
            this.items.addAll(arrayList);
            return;
        }
        this.feedCallback.listener.onError(json.optString("description"));
    }

    @Override
    public void onError(VolleyError volleyError) {
        // The message comes from the request payload, not from the Volley error.
        this.feedCallback.listener.onError(this.payload.optString("description"));
    }
}
