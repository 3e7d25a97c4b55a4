/*
 * Keeps push-notification state in two places: a local NOTIFICATIONS_ENABLED flag in shared
 * preferences and server-side settings sent through APICtrl. Several entry points first run
 * getToken with a callback, and in its success branch read the session token with the no-argument
 * getToken. The token overloads then wait for the Firebase device token and send both tokens in
 * one request, reporting a failed Firebase task as an error. Per-topic settings are kept in
 * notificationPreferences by name, such as "global", and the isXEnabled methods read them.
 * Newsletter state is read and written through separate requests.
 */
package it.qualebex.qualebex.core.controllers;

import android.content.Context;
import android.util.Log;

import callbacks.DisableNotificationsCompleteListener;

import callbacks.EmptyResponseListener;
import callbacks.DisableNotificationsResponseListener;
import callbacks.DisableNotificationsWithTokenResponseListener;
import callbacks.GlobalNotificationPreferenceResponseListener;
import callbacks.PushNotificationPreferencesListener;

import com.android.volley.VolleyError;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;

import it.qualebex.qualebex.R;
import it.qualebex.qualebex.core.controllers.preferences.PreferencesCtrl;
import it.qualebex.qualebex.core.models.NotificationPreference;
import it.qualebex.qualebex.core.rest.APICtrl;
import it.qualebex.network.CoreController;
import it.qualebex.network.rest.CoreResponseListener;
import it.qualebex.network.uielements.VolleyUi;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class PushNotificationCtrl extends UICtrl {


    /**
     * The PreferencesCtrl is built from the same VolleyUi, so isEnabled and
     * setNotificationsEnabled share its preferences.
     */
    public PushNotificationCtrl(VolleyUi ui) {
        super(ui);
        preferencesCtrl = new PreferencesCtrl(ui);
    }

    /**
     * Static check usable without a controller: it builds a PreferencesCtrl from the Context and
     * reads the same key, defaulting to false when it was never written.
     */
    public static boolean isEnabled(Context context) {
        PreferencesCtrl preferencesCtrl = new PreferencesCtrl(context);
        return preferencesCtrl.getSharedPreferences().getBoolean("NOTIFICATIONS_ENABLED", false);
    }

    /**
     * The local flag is cleared before any network step, so it stays false even if token lookup or
     * the request fails. The overload receives getToken() rather than the callback's argument.
     */
    public void disableNotifications(final CoreController.ParsedResponse<Void> response) {
        setNotificationsEnabled(false);
        getToken(new CoreController.ParsedResponse<String>() {
            @Override
            public void onSuccess(String token) {
                disableNotifications(getToken(), response);
            }

            @Override
            public void onError(String cause) {
                response.onError(cause);
            }
        });
    }

    /**
     * Clears the local flag, waits for the Firebase device token, then sends the session token and
     * device token to the server.
     */
    public void disableNotifications(final String token, final CoreController.ParsedResponse<Void> response) {
        setNotificationsEnabled(false);
        // Get token
        FirebaseMessaging.getInstance().getToken()
            .addOnCompleteListener(task -> {
                // If getResult throws, as it does for a failed Task, the caller receives the fixed
                // code MISSING_INSTANCEID_SERVICE.
                if (!task.isSuccessful()) {
                    try {
                        response.onError(task.getResult());
                    } catch (Exception e) {
                        response.onError("MISSING_INSTANCEID_SERVICE");
                    }
                    return;
                }

                // Get new Instance ID token
                String androidToken = task.getResult();
                Log.d("FCM", "TOKEN: " + androidToken);
                ((APICtrl) rest).disableNotifications(token, androidToken, new DisableNotificationsResponseListener(response, response));
            });
    }

    /**
     * Does not touch the local flag. When the flag is already false, it reports success with null
     * and sends nothing; otherwise the Firebase result goes to
     * DisableNotificationsCompleteListener with this controller and the given token.
     */
    public void disableNotificationsIfNeeded(final String token, final CoreController.ParsedResponse<Void> response) {
        if (!isEnabled()) {
            response.onSuccess(null);
        } else {
            FirebaseMessaging.getInstance().getToken()
                .addOnCompleteListener(new DisableNotificationsCompleteListener(this, response, token));
        }
    }

    /**
     * Mirrors disableNotifications: it sets the flag to true first, then forwards getToken() to
     * the two-argument overload.
     */
    public void enableNotifications(final CoreController.ParsedResponse<Void> response) {
        setNotificationsEnabled(true);
        getToken(new CoreController.ParsedResponse<String>() {
            @Override
            public void onSuccess(String token) {
                enableNotifications(getToken(), response);
            }

            @Override
            public void onError(String cause) {
                response.onError(cause);
            }
        });
    }

    /**
     * Sets the flag again, obtains the device token and registers both tokens with the server
     * through an EmptyResponseListener.
     */
    public void enableNotifications(final String token, final CoreController.ParsedResponse<Void> response) {
        setNotificationsEnabled(true);
        FirebaseMessaging.getInstance().getToken()
                .addOnCompleteListener((task) -> {
                    // Same failure handling as in disableNotifications.
                    if (!task.isSuccessful()) {
                        try {
                            String message = task.getResult();
                            response.onError(message);
                        } catch (Exception e) {
                            response.onError("MISSING_INSTANCEID_SERVICE");
                        }
                        return;
                    }


                    // Get new Instance ID token
                    String androidToken = task.getResult();
                    Log.d("FCM", "TOKEN: " + androidToken);
                    ((APICtrl) rest).enableNotifications(token, androidToken, new EmptyResponseListener(response, response));
                });
    }

    /**
     * Sends the enable request only when the local flag is already true; otherwise it reports
     * success with null and makes no request.
     */
    public void enableNotificationsIfNeeded(final CoreController.ParsedResponse<Void> response) {
        if (!isEnabled()) {
            response.onSuccess(null);
        } else {
            enableNotifications(response);
        }
    }

    /**
     * commit writes the change synchronously before returning, so the flag is stored before any
     * token or network step begins.
     */
    public final void setNotificationsEnabled(boolean value) {
        preferencesCtrl.getEditor().putBoolean("NOTIFICATIONS_ENABLED", value).commit();
    }

    public boolean isEnabled() {
        return preferencesCtrl.getSharedPreferences().getBoolean("NOTIFICATIONS_ENABLED", false);
    }

    /**
     * Raw map from preference name to NotificationPreference; entries are cast on read, and a
     * missing key counts as disabled.
     */
    public final HashMap notificationPreferences = new HashMap();
    public final PreferencesCtrl preferencesCtrl;

    /**
     * Static handler for the Firebase task started by enableGlobalNotifications. The "global"
     * preference is sent as !enable, so enable=true sends false and enable=false sends true,
     * matching the disabled flag set locally.
     */
    public static void enableGlobalNotificationsWithToken(PushNotificationCtrl ctrl, CoreController.ParsedResponse<Void> response, String token, boolean enable, Task task) {
        if (!task.isSuccessful()) {
            try {
                response.onError((String) task.getResult());
            } catch (Exception e) {
                response.onError("MISSING_INSTANCEID_SERVICE");
            }
            return;
        }
        // Get new Instance ID token
        String androidToken = (String) task.getResult();
        Log.d("FCM", "TOKEN: " + androidToken);
        ((APICtrl) ctrl.rest).editNotificationPreference(token, androidToken, "global", !enable, new GlobalNotificationPreferenceResponseListener(response, response));
    }

    /**
     * Static counterpart of the two-argument disableNotifications for callers that already hold a
     * finished Firebase task; it does not change the local flag.
     */
    public static void disableNotificationsWithToken(PushNotificationCtrl ctrl, CoreController.ParsedResponse<Void> response, String token, Task task) {
        if (!task.isSuccessful()) {
            try {
                response.onError((String) task.getResult());
            } catch (Exception e) {
                response.onError("MISSING_INSTANCEID_SERVICE");
            }
            return;
        }
        // Get new Instance ID token
        String androidToken = (String) task.getResult();
        Log.d("FCM", "TOKEN: " + androidToken);
        ((APICtrl) ctrl.rest).disableNotifications(token, androidToken, new DisableNotificationsWithTokenResponseListener(response, response));
    }

    /**
     * The cached "global" entry is updated before any request, so isGlobalEnabled reflects the new
     * choice at once, even if the request later fails; it is set again inside the token callback.
     */
    public void enableGlobalNotifications(boolean enable, CoreController.ParsedResponse<Void> response) {
        NotificationPreference global = (NotificationPreference) this.notificationPreferences.get("global");
        if (global != null) {
            global.setDisabled(!enable);
        }
        getToken(new CoreController.ParsedResponse<String>() {
            @Override
            public void onSuccess(String result) {
                // The session token is read after getToken succeeds and passed, with the Firebase
                // task, to enableGlobalNotificationsWithToken.
                String currentToken = PushNotificationCtrl.this.getToken();
                NotificationPreference global2 = (NotificationPreference) PushNotificationCtrl.this.notificationPreferences.get("global");
                if (global2 != null) {
                    global2.setDisabled(!enable);
                }
                FirebaseMessaging.getInstance().getToken().addOnCompleteListener(task -> {
                    PushNotificationCtrl.enableGlobalNotificationsWithToken(PushNotificationCtrl.this, response, currentToken, enable, task);
                });
            }

            @Override
            public void onError(String message) {
                response.onError(message);
            }
        });
    }

    /**
     * Two-step fetch: getToken first, then the overload with the resulting session token.
     */
    public void fetchNotificationPreferences(final CoreController.ParsedResponse<Void> response) {
        getToken(new CoreController.ParsedResponse<String>() {
            @Override
            public void onSuccess(String result) {
                fetchNotificationPreferences(getToken(), response);
            }

            @Override
            public void onError(String message) {
                response.onError(message);
            }
        });
    }

    /**
     * PushNotificationPreferencesListener receives this controller as well as the response; the
     * ParsedResponse<Void> carries only completion or an error.
     */
    public void fetchNotificationPreferences(final String token, CoreController.ParsedResponse<Void> response) {
        FirebaseMessaging.getInstance().getToken().addOnCompleteListener((task) -> {
            if (!task.isSuccessful()) {
                try {
                    String message = (String) task.getResult();
                    response.onError(message);
                    return;
                } catch (Exception e) {
                    response.onError("MISSING_INSTANCEID_SERVICE");
                    return;
                }
            }
            // Get new Instance ID token
            String androidToken = (String) task.getResult();
            Log.d("FCM", "TOKEN: " + androidToken);
            ((APICtrl) rest).getNotificationPreferences(token, androidToken, new PushNotificationPreferencesListener(this, response, response));
        });
    }

    public boolean isGlobalEnabled() {
        return isNotificationPreferenceEnabled("global");
    }

    /**
     * Returns true only for a key that is present and not disabled; before any entry is stored,
     * every key, including "global", reads as false.
     */
    public boolean isNotificationPreferenceEnabled(String key) {
        NotificationPreference pref = (NotificationPreference) this.notificationPreferences.get(key);
        return pref != null && !pref.isDisabled();
    }

    /**
     * When "success" is true and a "response" object is present, the callback gets its
     * "newsletter" boolean, which is false when absent. A reply whose "success" is not true sends
     * its "description" as the error.
     */
    public void getNewsLetter(final CoreController.ParsedResponse<Boolean> response) {
        ((APICtrl) this.rest).getNewsLetter(getToken(), new CoreResponseListener() {

            @Override
            public void onSuccess(Object response2) {
                JSONObject res = (JSONObject) response2;
                Log.d("PushNotificationCtrl", res.toString());
                if (res.optBoolean("success")) {
                    JSONObject obj = res.optJSONObject("response");
                    if (obj != null) {
                        response.onSuccess(obj.optBoolean("newsletter"));
                        return;
                    }
                    return;
                }
                response.onError(res.optString("description"));
            }

            @Override
            public void onError(VolleyError error) {
                // Falls back to the localized error_loading string, read through the view's
                // Context, when Volley supplies no message.
                response.onError(error.getMessage() != null ? error.getMessage() : PushNotificationCtrl.this.getView().getContext().getString(R.string.error_loading));
            }
        });
    }

    /**
     * stato is sent as its decimal string under "newsletter", so 1 becomes "1". The body arrives
     * as a String and is parsed here, so a non-JSON body throws JSONException out of onSuccess.
     */
    public void setNewsLetter(int stato, final CoreController.ParsedResponse<String> response) {
        HashMap<String, String> params = new HashMap<>();
        params.put("newsletter", String.valueOf(stato));
        ((APICtrl) this.rest).setNewsLetter(getToken(), params, new CoreResponseListener() {
            @Override
            public void onSuccess(Object response2) throws JSONException {
                String body = (String) response2;
                Log.d("setNewsLetter", body);
                JSONObject res = new JSONObject(body);
                // On success the callback gets the literal "success", not the server's
                // description.
                if (res.optBoolean("success")) {
                    response.onSuccess("success");
                } else {
                    response.onError(res.optString("description"));
                }
            }

            @Override
            public void onError(VolleyError error) {
                response.onError(error.getMessage() != null ? error.getMessage() : PushNotificationCtrl.this.getView().getContext().getString(R.string.error_loading));
            }
        });
    }
}
