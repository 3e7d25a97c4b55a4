/*
 * Handles the reply to a Facebook sign-up request sent by UserController.signupWithFacebook. A
 * reply with success true becomes a UserModel in models[0], and that model's token starts a
 * user-data request answered by FacebookUserDataListener. That listener reads models[0], callback
 * and controller back through this object, and every failure ends in callback.onError.
 */
package it.qualebex.qualebex.dataControllers;

import com.android.volley.VolleyError;

import it.qualebex.qualebex.R;
import it.qualebex.qualebex.core.rest.APICtrl;
import it.qualebex.qualebex.dataModels.UserModel;
import it.qualebex.network.CoreController;
import it.qualebex.network.rest.CoreDefaultErrorResponseListener;

import org.json.JSONException;
import org.json.JSONObject;

public final class FacebookSignUpListener extends CoreDefaultErrorResponseListener {

  public final UserController controller;
  public final CoreController.ParsedResponse<UserModel> callback;
  public final UserModel[] models;

  public FacebookSignUpListener(UserController controller, CoreController.ParsedResponse<UserModel> callback, UserModel[] models) {
    super(callback);
    this.controller = controller;
    this.callback = callback;
    this.models = models;
  }

  @Override
  public void onSuccess(Object o) throws JSONException {
    JSONObject response = (JSONObject) o;
    // optBoolean yields false when "success" is absent, so such a reply is treated as a refusal;
    // getString then throws JSONException out of onSuccess if "description" is missing too.
    if (response.optBoolean("success")) {
      models[0] = new UserModel(response.getJSONObject("response"));
      ((APICtrl) UserController.getRest(controller)).getUserData(models[0].getToken(), new FacebookUserDataListener(this));
    } else {
      callback.onError(response.getString("description"));
    }
  }

  @Override
  public void onError(VolleyError error) {
    // A Volley error without a message falls back to the localized server_error text.
    if (error.getMessage() != null) {
      callback.onError(error.getMessage());
    } else {
      callback.onError(controller.getView().getContext().getString(R.string.server_error));
    }
  }
}
