/*
 * Finishes the sign-up started by SignUpResponseListener. The user-data reply's "response" object
 * gets the sign-up token from parent.models[0] and parent.type, for example "e_mail", and becomes
 * the UserModel passed to parent.callback. A missing object or a request error yields the
 * localized server_error text.
 */
package it.qualebex.qualebex.dataControllers;

import android.util.Log;

import com.android.volley.VolleyError;

import it.qualebex.qualebex.R;
import it.qualebex.qualebex.dataModels.UserModel;
import it.qualebex.network.rest.CoreResponseListener;

import org.json.JSONException;
import org.json.JSONObject;

public final class SignUpUserDataListener extends CoreResponseListener {


  public final SignUpResponseListener parent;

  public SignUpUserDataListener(SignUpResponseListener parent) {
    this.parent = parent;
  }

  @Override
  public void onSuccess(Object o) {
    JSONObject response = ((JSONObject) o).optJSONObject("response");
    if (response != null) {
      try {
        response.put("token", parent.models[0].getToken());
        response.put("type", parent.type);
      } catch (JSONException e) {
        Log.d(SignUpUserDataListener.class.getSimpleName(), String.format("Failed to update user session %s", e.getLocalizedMessage()));
      }
      UserModel user = new UserModel(response);
      parent.callback.onSuccess(user);
    } else {
      // Passing null is fine here because onError never reads its argument.
      onError(null);
    }
  }

  @Override
  public void onError(VolleyError error) {
    String description = parent.controller.getView().getContext().getString(R.string.server_error);
    parent.callback.onError(description);
  }
}
