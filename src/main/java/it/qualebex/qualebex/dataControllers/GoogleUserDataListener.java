/*
 * Completes the Google sign-up started by GoogleSignUpListener. The "response" object of the
 * user-data reply gets the sign-up token from parent.models[0] and the type "oauth_google", and
 * the resulting UserModel goes to the parent's callback. A reply without that object, or any
 * request error, is reported as the localized server_error text.
 */
package it.qualebex.qualebex.dataControllers;

import android.util.Log;

import com.android.volley.VolleyError;

import it.qualebex.qualebex.R;
import it.qualebex.qualebex.dataModels.UserModel;
import it.qualebex.network.rest.CoreResponseListener;

import org.json.JSONException;
import org.json.JSONObject;

public final class GoogleUserDataListener extends CoreResponseListener {

  public final GoogleSignUpListener parent;

  public GoogleUserDataListener(GoogleSignUpListener parent) {

    this.parent = parent;
  }

  @Override
  public void onSuccess(Object o) {
    JSONObject response = ((JSONObject) o).optJSONObject("response");
    if (response != null) {
      try {
        response.put("token", parent.models[0].getToken());
        response.put("type", "oauth_google");
      } catch (JSONException e) {
        // A failed put is only logged; the model is still built from the reply, without the added
        // field.
        Log.d(GoogleUserDataListener.class.getSimpleName(), String.format("Failed to update user session %s", e.getLocalizedMessage()));
      }
      UserModel user = new UserModel(response);
      parent.callback.onSuccess(user);
    } else {
      parent.callback.onError(parent.controller.getView().getContext().getString(R.string.server_error));
    }
  }

  @Override
  public void onError(VolleyError error) {
    String description = parent.controller.getView().getContext().getString(R.string.server_error);
    parent.callback.onError(description);
  }
}
