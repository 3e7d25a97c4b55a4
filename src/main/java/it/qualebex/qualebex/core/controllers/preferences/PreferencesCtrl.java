package it.qualebex.qualebex.core.controllers.preferences;

import android.content.Context;
import android.content.SharedPreferences;

import it.qualebex.network.uielements.VolleyUi;

/**
 * The app's settings file: dark mode, video on Wi-Fi only, onboarding shown, guest token,
 * notifications, tooltips and the like.
 */
public class PreferencesCtrl {

    private final SharedPreferences preferences;

    public PreferencesCtrl(VolleyUi ui) {
        this(ui.getContext());
    }

    public PreferencesCtrl(Context context) {
        preferences = context.getSharedPreferences("qualebex.preferences", Context.MODE_PRIVATE);
    }

    public SharedPreferences getSharedPreferences() {
        return preferences;
    }

    public SharedPreferences.Editor getEditor() {
        return preferences.edit();
    }
}
