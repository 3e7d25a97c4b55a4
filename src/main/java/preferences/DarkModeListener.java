package preferences;

import android.widget.CompoundButton;

import androidx.appcompat.app.AppCompatDelegate;

import it.qualebex.qualebex.core.controllers.preferences.PreferencesCtrl;
import it.qualebex.qualebex.ui.settings.PreferenceActivity;

/**
 * The dark mode switch: saves DARK_MODE and applies it at once, forcing night when on and
 * following the system when off, as the splash screen does at start.
 */
public final class DarkModeListener implements CompoundButton.OnCheckedChangeListener {

    public final PreferenceActivity activity;

    public DarkModeListener(PreferenceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean checked) {
        new PreferencesCtrl(activity.getContext()).getEditor().putBoolean(PreferenceActivity.DARK_MODE, checked).apply();
        AppCompatDelegate.setDefaultNightMode(checked ? AppCompatDelegate.MODE_NIGHT_YES : AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
    }
}
