package it.qualebex.qualebex.dataControllers;

import android.util.Log;

import com.android.volley.VolleyError;

import it.qualebex.qualebex.dataModels.UserModel;
import it.qualebex.network.rest.CoreResponseListener;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Passes a user-data reply on as a UserModel with token and type added. If the reply has no
 * "response" object, the listener gets the reply's description as an error.
 */
public final class UserDataResponseListener extends CoreResponseListener {

  public final String token;
  public final String type;
  public final CoreResponseListener listener;

  public UserDataResponseListener(String token, String type, CoreResponseListener listener) {
    this.token = token;
    this.type = type;
    this.listener = listener;
  }

  @Override
  public void onSuccess(Object o) throws JSONException {
    JSONObject response = ((JSONObject) o).optJSONObject("response");
    if (response != null) {
      try {
        response.put("token", token);
        response.put("type", type);
      } catch (JSONException e) {
        Log.d(UserDataResponseListener.class.getSimpleName(), String.format("Failed to update user session %s", e.getLocalizedMessage()));
      }
      UserModel user = new UserModel(response);
      listener.onSuccess(user);
    } else {
      listener.onError(new VolleyError(((JSONObject) o).optString("description", "")));
    }
  }

  @Override
  public void onError(VolleyError error) {
    // Network errors pass through unchanged, unlike the controller's string-callback variants.
    listener.onError(error);
  }
}
