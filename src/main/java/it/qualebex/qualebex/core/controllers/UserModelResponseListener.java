/*
 * Converts the "response" object of a JSONObject reply into a UserModel and delivers it to the
 * callback. Volley failures forward the raw error message, which may be null.
 */
package it.qualebex.qualebex.core.controllers;

import com.android.volley.VolleyError;

import it.qualebex.qualebex.dataModels.UserModel;
import it.qualebex.network.CoreController;
import it.qualebex.network.rest.CoreResponseListener;

import org.json.JSONObject;

public final class UserModelResponseListener extends CoreResponseListener {
    public final CoreController.ParsedResponse callback;

    public UserModelResponseListener(CoreController.ParsedResponse callback) {
        this.callback = callback;
    }

    @Override
    public void onSuccess(Object response) {
        JSONObject obj = ((JSONObject) response).optJSONObject("response");
        // Without a "response" object the callback gets the reply's description as an error.
        if (obj != null) {
            // UserModel.fromJson takes a string, so the already-parsed object is serialized back
            // with toString first.
            UserModel currentUser = UserModel.fromJson(obj.toString());
            this.callback.onSuccess(currentUser);
        } else {
            this.callback.onError(((JSONObject) response).optString("description"));
        }
    }

    @Override
    public void onError(VolleyError error) {
        this.callback.onError(error.getMessage());
    }
}
