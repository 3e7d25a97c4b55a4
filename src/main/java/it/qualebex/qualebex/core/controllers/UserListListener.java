/*
 * Turns an ignore-list reply into User objects, one per entry of the "response" array in order,
 * and passes the list to the callback. A false or missing "success" becomes an error with the
 * reply's "description".
 */
package it.qualebex.qualebex.core.controllers;

import com.android.volley.VolleyError;

import it.qualebex.qualebex.dataModels.User;
import it.qualebex.network.rest.CoreResponseListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class UserListListener extends CoreResponseListener {
    private final CoreResponseListener callback;

    @Override
    public void onError(VolleyError error) {
        // The transport error becomes the cause of a new VolleyError instead of being forwarded as
        // it is.
        callback.onError(new VolleyError(error));
    }

    UserListListener(CoreResponseListener callback) {
        this.callback = callback;
    }

    @Override
    public void onSuccess(Object response) throws JSONException {
        JSONObject jsonObject = (JSONObject) response;
        if (jsonObject.optBoolean("success")) {
            List<User> users = new ArrayList<>();
            JSONArray array = jsonObject.getJSONArray("response");
            for (int i = 0; i < array.length(); i++)
                users.add(new User(array.getJSONObject(i)));
            callback.onSuccess(users);
        } else
            callback.onError(new VolleyError(jsonObject.optString("description", "")));
    }
}
