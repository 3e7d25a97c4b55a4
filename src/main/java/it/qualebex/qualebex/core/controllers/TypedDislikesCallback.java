/*
 * Filters a user's dislike list by type on the device. It keeps entries whose data object has a
 * type matching the given one, ignoring case, and delivers them in reply order.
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

public final class TypedDislikesCallback extends CoreDefaultErrorResponseListener {
    public final CoreController.ParsedResponse callback;
    public final String type;

    public TypedDislikesCallback(CoreController.ParsedResponse errorCallback, String type, CoreController.ParsedResponse callback) {
        super(errorCallback);
        this.type = type;
        this.callback = callback;
    }

    @Override
    public final void onSuccess(@NonNull Object data) throws JSONException {
        JSONObject response = (JSONObject)data;
        ArrayList<Dislike> dislikes = new ArrayList();
        JSONArray array = response.getJSONArray("response");

        for(int i = 0; i < array.length(); ++i) {
            // Elements with no data object are skipped; the Dislike is built from the whole
            // element, not from data.
            JSONObject currentObj = array.getJSONObject(i).optJSONObject("data");

            if (currentObj != null) {
                String currentType = currentObj.optString("type", "");

                if (!currentType.isEmpty() && currentType.equalsIgnoreCase(this.type))
                    dislikes.add(new Dislike(array.getJSONObject(i)));

                // Maps the plural channels onto the filter channel: filter Channel with type
                // CHANNELS fails the test above but passes here. Both tests can't pass at once, so
                // each element is added at most once.
                if (!currentType.isEmpty() && currentType.equalsIgnoreCase("channels") && this.type.equalsIgnoreCase("channel"))
                    dislikes.add(new Dislike(array.getJSONObject(i)));
            }
        }
        this.callback.onSuccess(dislikes);
    }
}
