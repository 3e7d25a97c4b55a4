/*
 * Builds the list of subscription options from a reply's "response" array, one SubscriptionOption
 * per entry in order, and hands it to the callback. A false or missing "success" becomes an error
 * with the reply's "description"; transport errors are forwarded unchanged.
 */
package it.qualebex.qualebex.core.controllers;

import com.android.volley.VolleyError;

import it.qualebex.qualebex.core.models.SubscriptionOption;
import it.qualebex.network.rest.CoreResponseListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class SubscriptionOptionsListener extends CoreResponseListener {
    private final CoreResponseListener callback;

    @Override
    public void onError(VolleyError error) {
        callback.onError(error);
    }

    SubscriptionOptionsListener(CoreResponseListener callback) {
        this.callback = callback;
    }


    @Override
    public void onSuccess(Object response) throws JSONException {
        JSONObject jsonObject = (JSONObject) response;
        if (jsonObject.optBoolean("success")) {
            List<SubscriptionOption> options = new ArrayList<>();
            JSONArray array = jsonObject.getJSONArray("response");
            for (int i = 0; i < array.length(); i++) {
                SubscriptionOption subOption = new SubscriptionOption(array.getJSONObject(i));
                // Each option's checked state is set from its default flag, so a freshly built
                // list starts with exactly the defaults checked.
                subOption.setChecked(subOption.isDefault());
                options.add(subOption);
            }
            callback.onSuccess(options);
        }
        else
            callback.onError(new VolleyError(jsonObject.optString("description", "")));
    }

}
