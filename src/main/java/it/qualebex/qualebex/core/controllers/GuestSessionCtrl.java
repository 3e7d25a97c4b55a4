package it.qualebex.qualebex.core.controllers;

import android.annotation.SuppressLint;
import android.content.Context;
import android.provider.Settings;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import it.qualebex.qualebex.R;
import it.qualebex.qualebex.core.controllers.preferences.PreferencesCtrl;
import it.qualebex.qualebex.core.rest.APICtrl;
import it.qualebex.network.CoreController;
import it.qualebex.network.rest.CoreDefaultErrorResponseListener;
import it.qualebex.network.uielements.VolleyUi;

import org.json.JSONException;
import org.json.JSONObject;

public class GuestSessionCtrl extends CoreController<APICtrl>
{
    public final Context context;
    public final PreferencesCtrl preferences;

    public GuestSessionCtrl(VolleyUi ui) {
        super(ui, APICtrl.class);
        context = ui.getContext();
        preferences = new PreferencesCtrl(ui);
    }

    /**
     * Preleva il token dalle sharedpreferences.
     * Se non è presente, richiede un nuovo token (asincrono).
     * @param ui L'interfaccia volley per leggere le preferenze.
     * @return il token salvato. Può essere <i>null</i>!
     */
    public static String getToken(VolleyUi ui) {
        // Returns null on first use. The fetch below stores the token later, so only a later call
        // gets it. Each call made before that reply starts another fetch.
        String token = new PreferencesCtrl(ui).getSharedPreferences().getString("GUEST_TOKEN", null);
        if (token == null) {
            new GuestSessionCtrl(ui).fetchGuestToken(null);
        }
        return token;
    }

    @SuppressLint("HardwareIds")
    public static String getDeviceId(Context context)
    {
        // The device id from Settings.Secure is sent as the device key when requesting a guest
        // token.
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * Richiede un nuovo token per utente ospite (asincrono) e lo salva nelle preferenze.
     * @param callback Da gestire la risposta. Se {@code null} viene usata una risposta di default.
     */
    public void fetchGuestToken(@Nullable final CoreController.ParsedResponse<String> callback) {
        // A null callback is replaced by DefaultTokenCallback, so the reply is still handled.
        final CoreController.ParsedResponse<String> tokenCallback = (callback == null) ? new DefaultTokenCallback() : callback;
        rest.getGuestToken(getDeviceId(context), new CoreDefaultErrorResponseListener(tokenCallback) {
            @Override
            public void onSuccess(@NonNull Object data) throws JSONException {
                JSONObject response = (JSONObject)data;
                // Only an exact "OK" code stores the token; any other code reports the generic
                // loading error string.
                if("OK".equals(response.getString("code"))){
                    JSONObject inner = response.getJSONObject("response");
                    String token = inner.getString("token");
                    // commit() writes synchronously, so the token is saved before the callback
                    // runs.
                    preferences.getEditor().putString("GUEST_TOKEN", token).commit();
                    tokenCallback.onSuccess(token);
                }else{
                    tokenCallback.onError(context.getString(R.string.error_loading));
                }
            }
        });
    }

    /**
     * Same behaviour as the static getToken, using this controller's preferences.
     */
    public String getToken() {
        String token = preferences.getSharedPreferences().getString("GUEST_TOKEN", null);
        if (token == null) {
            fetchGuestToken(null);
        }
        return token;
    }
}
