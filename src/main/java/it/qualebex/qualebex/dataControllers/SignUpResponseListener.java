/*
 * Handles the reply to a sign-up sent by UserController.signUp with the given type. On success
 * true the new UserModel goes into models[0], and its token starts a user-data request answered by
 * SignUpUserDataListener, which reads type, models and callback from this object. Transport errors
 * are left to the inherited handler built from callback.
 */
package it.qualebex.qualebex.dataControllers;

import it.qualebex.qualebex.core.rest.APICtrl;
import it.qualebex.qualebex.dataModels.UserModel;
import it.qualebex.network.CoreController;
import it.qualebex.network.rest.CoreDefaultErrorResponseListener;

import org.json.JSONException;
import org.json.JSONObject;

public final class SignUpResponseListener extends CoreDefaultErrorResponseListener {

  public final UserController controller;
  public final UserModel[] models;
  public final String type;
  public final CoreController.ParsedResponse<UserModel> callback;

  public SignUpResponseListener(UserController controller, UserModel[] models, String type, CoreController.ParsedResponse<UserModel> callback) {
    super(callback);
    this.controller = controller;
    this.models = models;
    this.type = type;
    this.callback = callback;
  }

  @Override
  public void onSuccess(Object o) throws JSONException {
    JSONObject response = (JSONObject) o;
    if (response.optBoolean("success")) {
      models[0] = new UserModel(response.getJSONObject("response"));
      ((APICtrl) UserController.getRest(controller)).getUserData(models[0].getToken(), new SignUpUserDataListener(this));
    } else {
      // A refusal passes the server's description to callback; getString throws JSONException if
      // the reply has none.
      callback.onError(response.getString("description"));
    }
  }
}
