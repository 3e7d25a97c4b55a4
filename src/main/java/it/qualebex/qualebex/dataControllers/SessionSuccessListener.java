package it.qualebex.qualebex.dataControllers;

import android.util.Log;

import com.android.volley.VolleyError;

import it.qualebex.qualebex.R;
import it.qualebex.qualebex.dataModels.UserModel;
import it.qualebex.network.rest.CoreResponseListener;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Session listener that completes the user data returned by the server with the
 * session token and the login type, then passes the resulting UserModel to the
 * callback held by the EmailLoginCallbacks.
 */
public final class SessionSuccessListener extends CoreResponseListener<JSONObject> {

	public final EmailLoginCallbacks controller;

	public SessionSuccessListener(EmailLoginCallbacks controller){

		super();

		//Updating the local controller
		this.controller = controller;
	}

	// Override_Methods----------------------------------------------------------------------------

	@Override
	public final void onSuccess(JSONObject response){
		// Only the nested "response" object is used. When it is absent, the callback gets the
		// generic server_error text.
		JSONObject user = response.optJSONObject("response");
		if(user != null){
			try {
				// session[0] must already hold the session when the server answers.
				user.put("token", controller.session[0].getToken());
				user.put("type", controller.loginType);
			} catch (JSONException e) {
				// A failed put is only logged. The user is still delivered below, possibly without
				// token or type.
				Log.d(SessionSuccessListener.class.getSimpleName(),
						String.format("Failed to update user session %s", e.getLocalizedMessage()));
			}
			controller.callback.onSuccess(new UserModel(user));
		} else {
			controller.callback.onError(controller.userController.getView().getContext().getString(R.string.server_error));
		}
	}

	@Override
	public final void onError(VolleyError error){
		// The VolleyError detail is dropped, so the callback always gets the generic server_error
		// text.
		controller.callback.onError(controller.userController.getView().getContext().getString(R.string.server_error));
	}
}
