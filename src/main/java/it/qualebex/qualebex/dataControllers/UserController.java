/*
 * Drives account operations against the REST client held by the base controller: start and check
 * requests, sign-in by e-mail, Facebook or Google, sign-up, password recovery, profile loading and
 * deletion. Most requests carry the device id from GuestSessionCtrl, the SDK level and fixed
 * literal strings. Sign-in and sign-up work in two steps. A first reply with success true yields a
 * UserModel in slot 0 of a small array, whose token then drives a getUserData call, and the
 * listener of that second call adds token and type to the profile and answers the caller's
 * callback. Sign-up, recovery and upload first wait for the asynchronous getToken before sending.
 */
package it.qualebex.qualebex.dataControllers;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LifecycleOwner;

import com.android.volley.VolleyError;

import it.qualebex.qualebex.R;
import it.qualebex.qualebex.core.controllers.GuestSessionCtrl;
import it.qualebex.qualebex.core.controllers.UICtrl;
import it.qualebex.qualebex.core.rest.APICtrl;
import it.qualebex.qualebex.dataModels.UserModel;
import it.qualebex.qualebex.ui.activities.SignActivity;
import it.qualebex.network.CoreController;
import it.qualebex.network.rest.CoreDefaultErrorResponseListener;
import it.qualebex.network.rest.CoreResponseListener;
import it.qualebex.network.rest.CoreRest;
import it.qualebex.network.uielements.VolleyUi;

import java.util.HashMap;

import net.gotev.uploadservice.observer.request.RequestObserverDelegate;

import org.json.JSONException;
import org.json.JSONObject;

public class UserController extends UICtrl {

  /**
   * Server code for an unknown account; signInWithEmailAndPassword matches replies against it
   * ignoring case and forwards this constant as the error, so callers can test for it by equality.
   */
  public static String USER_NOT_REGISTERED =  "USER_NOT_REGISTERED";
  public static String USER_ALREADY_REGISTERED =  "USER_ALREADY_REGISTERED";
  public static String USER_ALREADY_REGISTERED_BY_OAUTH =  "USER_ALREADY_REGISTERED_BY_OAUTH";
  public static String INVALID_FIELDS =  "INVALID_FIELDS";

  /**
   * Selects the endpoint sent by start and check; getValue returns the wire string, for example
   * AUTH gives "authenticate".
   */
  public enum EndPoint {
    AUTH("authenticate"), RECOVER("recover");

    private final String value;

    EndPoint(String value) { this.value = value; }

    public static String getValue(EndPoint endPoint) {
      return endPoint.value;
    }
  }

  /**
   * Device API level as text, for example 33 becomes "33", sent with the device id in the requests
   * below.
   */
  public final String sdkVersion = String.valueOf(Build.VERSION.SDK_INT);
  /**
   * Taken from the view once at construction and used for the device-id lookups.
   */
  public final Context context;

  public UserController(VolleyUi view) {
    super(view);
    context = view.getContext();
  }

  // Gives the listeners of this package access to the REST client inherited from the base controller.
  public static CoreRest getRest(UserController controller) {
    return controller.rest;
  }

  /**
   * Sends the current token from the no-argument getToken together with the endpoint string; the
   * reply goes unparsed to responseHandler.
   */
  public void start(@NonNull String urlAddress, @NonNull UserController.EndPoint endPoint, @NonNull String osName, CoreResponseListener<JSONObject> responseHandler) {
    String deviceId = GuestSessionCtrl.getDeviceId(context);
    ((APICtrl) rest).start(getToken(), EndPoint.getValue(endPoint), "it.qualebex.veronasera", sdkVersion, "7.3.7.2", deviceId, urlAddress, osName, responseHandler);
  }

  /**
   * Works like start, but sends the fixed action "check", the phone number and the code to verify.
   */
  public void check(@NonNull String phoneNumber, @NonNull UserController.EndPoint endPoint, @NonNull String osName, String code, CoreResponseListener<JSONObject> responseHandler) {
    String deviceId = GuestSessionCtrl.getDeviceId(context);
    ((APICtrl) rest).check(getToken(), EndPoint.getValue(endPoint), "it.qualebex.veronasera", sdkVersion, "7.3.7.2", deviceId, "check", phoneNumber, osName, code, responseHandler);
  }

  public void signInWithEmailAndPassword(@NonNull String type, @NonNull String username, @NonNull String password, CoreController.ParsedResponse<UserModel> callback) {
    String deviceId = GuestSessionCtrl.getDeviceId(context);
    // Shared with the callbacks below: slot 0 receives the signed-in user whose token then fetches
    // the full profile.
    UserModel[] models = new UserModel[2];

    ((APICtrl) rest).signIn(getToken(), "it.qualebex.veronasera", sdkVersion, "7.3.7.2", deviceId, type, username, password, new EmailLoginCallbacks(this, type, models, callback) {
      @Override
      public void onSuccess(Object o) throws JSONException {
        JSONObject response = (JSONObject) o;
        if (response.optBoolean("success")) {
          models[0] = new UserModel(response.getJSONObject("response"));
          ((APICtrl) rest).getUserData(models[0].getToken(), new SessionSuccessListener(this));
        } else if (response.optString("code").equalsIgnoreCase(USER_NOT_REGISTERED)) {
          // Reached only when the reply's "code" equals USER_NOT_REGISTERED ignoring case, since
          // optString gives "" for a missing code; the constant itself, not the description, is
          // passed on.
          callback.onError(USER_NOT_REGISTERED);
        } else {
          callback.onError(response.getString("description"));
        }
      }
      @Override
      public void onError(VolleyError error) {
        // A Volley error without a message falls back to the localized server_error text.
        String description = error.getMessage() != null ? error.getMessage() : getView().getContext().getString(R.string.server_error);
        callback.onError(description);
      }
    });
  }

  /**
   * Signs in with a Facebook token sent in the username slot, with an empty password and type
   * "oauth_facebook"; success leads to a profile request through FacebookSessionListener.
   */
  public void signInWithFacebook(@NonNull String token, CoreController.ParsedResponse<UserModel> callback){
    String deviceId = GuestSessionCtrl.getDeviceId(context);
    UserModel[] models = new UserModel[1];

    ((APICtrl) rest).signIn(getToken(), "it.qualebex.veronasera", sdkVersion, "7.3.7.2", deviceId, "oauth_facebook", token, "", new FacebookLoginCallbacks(this, models, callback) {
      @Override
      public void onSuccess(Object o) throws JSONException {
        JSONObject response = (JSONObject) o;
        if (response.optBoolean("success")) {
          models[0] = new UserModel(response.getJSONObject("response"));
          ((APICtrl) rest).getUserData(models[0].getToken(), new FacebookSessionListener(this));
        } else {
          // On refusal the caller gets the server's code, not its description, or "" if the reply
          // has no code.
          String description = response.optString("code");
          callback.onError(description);
        }
      }

      @Override
      public void onError(VolleyError error) {
        String description = error.getMessage() != null ? error.getMessage() : getView().getContext().getString(R.string.server_error);
        callback.onError(description);
      }
    });
  }


  /**
   * Same flow as signInWithFacebook, with type "oauth_google" and GoogleSessionListener.
   */
  public void signInWithGoogle(@NonNull String token, CoreController.ParsedResponse<UserModel> callback){
    String deviceId = GuestSessionCtrl.getDeviceId(context);
    UserModel[] models = new UserModel[1];

    ((APICtrl) rest).signIn(getToken(), "it.qualebex.veronasera", sdkVersion, "7.3.7.2", deviceId, "oauth_google", token, "", new GoogleLoginCallbacks(this, models, callback) {
      @Override
      public void onSuccess(Object o) throws JSONException {
        JSONObject response = (JSONObject) o;
        if (response.optBoolean("success")) {
          models[0] = new UserModel(response.getJSONObject("response"));
          ((APICtrl) rest).getUserData(models[0].getToken(), new GoogleSessionListener(this));
        } else {
          String description = response.optString("code");
          callback.onError(description);
        }
      }

      @Override
      public void onError(VolleyError error) {
        String description = error.getMessage() != null ? error.getMessage() : getView().getContext().getString(R.string.server_error);
        callback.onError(description);
      }
    });
  }

  /**
   * Sends the recovery request only after the asynchronous getToken succeeds; the request itself
   * reads the token again through getToken() rather than using the value handed to onSuccess.
   */
  public void recoverPassword(@NonNull String msisdn, @NonNull String code, @NonNull String verificationCode, String appIdToRecover, CoreResponseListener<JSONObject> callback) {
    String deviceId = GuestSessionCtrl.getDeviceId(context);
    getToken(new CoreController.ParsedResponse<String>() {

      @Override
      public void onSuccess(String token) {
        ((APICtrl) rest).recoverPassword(getToken(), "it.qualebex.veronasera", sdkVersion, "7.3.7.2", deviceId, msisdn, code, appIdToRecover, verificationCode, callback);
      }

      @Override
      public void onError(String description) {
      }
    });
  }

  /**
   * Loads the profile for token and stamps token and type into it, so the UserModel carries the
   * session it was loaded with. If the reply has no "response" object, callback gets the
   * generic server_error text.
   */
  public void getUserData(@NonNull String token, @NonNull String type, CoreController.ParsedResponse<UserModel> callback) {
    ((APICtrl) rest).getUserData(token, new CoreResponseListener<JSONObject>() {
      @Override
      public void onSuccess(JSONObject jsonObject) {
        JSONObject response = jsonObject.optJSONObject("response");
        if (response != null) {
          try {
            response.put("token", token);
            response.put("type", type);
          } catch (JSONException e) {
            // A failed put is only logged; the profile is still built, without that field.
            Log.d(getClass().getSimpleName(), String.format("Failed to update user session %s", e.getLocalizedMessage()));
          }
          UserModel user = UserModel.fromJson(response.toString());
          callback.onSuccess(user);
        } else {
          callback.onError(getView().getContext().getString(R.string.server_error));
        }

      }

      @Override
      public void onError(VolleyError error) {
        String msg = getView().getContext().getString(R.string.server_error);
        callback.onError(msg);
      }
    });
  }

  /**
   * Variant for a CoreResponseListener: UserDataResponseListener adds token and type the same way,
   * but a reply without "response" reaches listener as a VolleyError carrying the reply's
   * description.
   */
  public void getUserData(@NonNull String token, @NonNull String type, @NonNull CoreResponseListener<UserModel> listener) {
    ((APICtrl) rest).getUserData(token, new UserDataResponseListener(token, type, listener));
  }

  /**
   * Maps the sign-up screen choice to the type string the API expects, for example FACEBOOK gives
   * "oauth_facebook", the same literal the Facebook sign-in and sign-up calls send. Any other
   * constant gives "", and a null type throws NullPointerException at the switch.
   */
  public String getSignUpType(SignActivity.SignUpType type) {
    switch (type) {
      case MSISDN:
        return "msisdn";
      case EMAIL:
        return "e_mail";
      case FACEBOOK:
        return "oauth_facebook";
      case GOOGLE:
        return "oauth_google";
    }
    return "";
  }

  /**
   * Waits for a session token, then sends the sign-up with the given type, and a null or empty
   * referralCode is sent as "". SignUpResponseListener and then SignUpUserDataListener carry the
   * reply to callback, with model shared between them, and a token failure goes straight to
   * callback.onError.
   */
  public void signUp(@NonNull String type, @NonNull String msisdn, String password, @NonNull String name, @NonNull String surname, @NonNull String birthDate, @NonNull String sex, @NonNull String province, @NonNull String city, @NonNull String email, String referralCode, CoreController.ParsedResponse<UserModel> callback) {
    String deviceId = GuestSessionCtrl.getDeviceId(context);
    UserModel[] model = new UserModel[1];

    getToken(new CoreController.ParsedResponse<String>() {
      @Override
      public void onSuccess(String token) {
        ((APICtrl) rest).signUp(token, "it.qualebex.veronasera", sdkVersion, "7.3.7.2", deviceId, type, msisdn, password, name, surname, birthDate, sex, province, city, email,
          referralCode == null || referralCode.isEmpty() ? "" : referralCode,
          new SignUpResponseListener(UserController.this, model, type, callback));
      }

      @Override
      public void onError(String description) {
        callback.onError(description);
      }
    });
  }

  /**
   * Sends the form in mapFormContent as an upload tied to lifecycleOwner once a session token is
   * available; progress and results reach mRequestObserverDelegate rather than a callback.
   */
  public void signUpAndUpload(final LifecycleOwner lifecycleOwner, final HashMap<String, String> mapFormContent, final RequestObserverDelegate mRequestObserverDelegate) {
    String deviceId = GuestSessionCtrl.getDeviceId(context);
    getToken(new CoreController.ParsedResponse<String>() {

      @Override
      public void onSuccess(String token) {
        ((APICtrl) rest).signUpAndUpload(getView().getContext(), lifecycleOwner, token, "it.qualebex.veronasera", sdkVersion, "7.3.7.2", deviceId, mapFormContent, mRequestObserverDelegate);
      }

      @Override
      public void onError(String description) {
      }
    });
  }

  /**
   * Registers a Facebook account: the session token from getToken authenticates the request, while
   * the Facebook token goes in the username slot with an empty password. FacebookSignUpListener
   * and FacebookUserDataListener carry the result into callback.
   */
  public void signupWithFacebook(@NonNull String token, @NonNull String mEmail, @NonNull String name, @NonNull String surname, @NonNull String birthdate, @NonNull String sex, @NonNull String province, @NonNull String city, @Nullable String referralCode,
                                 CoreController.ParsedResponse<UserModel> callback) {
    getToken(new CoreController.ParsedResponse<String>() {
      @Override
      public void onSuccess(String sessionToken) {
        String deviceId = GuestSessionCtrl.getDeviceId(context);
        UserModel[] models = new UserModel[1];
        ((APICtrl) rest).signUp(sessionToken, "it.qualebex.veronasera", sdkVersion, "7.3.7.2", deviceId, "oauth_facebook", token, "",
          name, surname, birthdate, sex, province, city, mEmail, referralCode == null || referralCode.isEmpty() ? "" : referralCode,
          new FacebookSignUpListener(UserController.this, callback, models));
      }

      @Override
      public void onError(String description) {
        callback.onError(description);
      }
    });
  }

  /**
   * Google counterpart of signupWithFacebook, with type "oauth_google" and GoogleSignUpListener.
   */
  public void signupWithGoogle(@NonNull String token, @NonNull String mEmail, @NonNull String name, @NonNull String surname, @NonNull String birthDate, @NonNull String sex, @NonNull String province, @NonNull String city, @Nullable String referralCode,
                               CoreController.ParsedResponse<UserModel> callback) {
    getToken(new CoreController.ParsedResponse<String>() {
      @Override
      public void onSuccess(String sessionToken) {
        String deviceId = GuestSessionCtrl.getDeviceId(context);
        UserModel[] models = new UserModel[1];
        ((APICtrl) rest).signUp(sessionToken, "it.qualebex.veronasera", sdkVersion, "7.3.7.2", deviceId, "oauth_google", token, "",
          name, surname, birthDate, sex, province, city, mEmail, referralCode == null || referralCode.isEmpty() ? "" : referralCode,
          new GoogleSignUpListener(UserController.this, callback, models));
      }

      @Override
      public void onError(String description) {
        callback.onError(description);
      }
    });
  }

  /**
   * Requests deletion of the account for msisdn; transport errors go through the inherited handler
   * built from callback.
   */
  public void deleteUser(@NonNull String msisdn, @NonNull String deletionReason, @NonNull String cause, CoreController.ParsedResponse<UserModel> callback) {
    String deviceId = GuestSessionCtrl.getDeviceId(context);

    ((APICtrl) rest).deleteUser(getToken(), "it.qualebex.veronasera", sdkVersion, "7.3.7.2", deviceId, msisdn, deletionReason, cause, new CoreDefaultErrorResponseListener(callback){
      @Override
      public void onSuccess(Object o) {
        JSONObject response = (JSONObject) o;
        if (response.optBoolean("success") ) {
          // Returns the user of the current session, not anything read from the reply.
          callback.onSuccess(getSession().getUser());
        } else {
          // Falls back to the localized error_loading text when the reply lacks "description".
          String description = response.optString("description", getView().getContext().getString(R.string.error_loading));
          callback.onError(description);
        }
      }
    });
  }
}
