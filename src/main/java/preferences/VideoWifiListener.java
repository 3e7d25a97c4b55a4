package preferences;

import android.widget.CompoundButton;

import it.qualebex.qualebex.core.controllers.preferences.PreferencesCtrl;
import it.qualebex.qualebex.ui.settings.PreferenceActivity;

/**
 * The "video only on Wi-Fi" switch: saves VIDEO_ONLY_WIFI, which the video players read before
 * playing.
 */
public final class VideoWifiListener implements CompoundButton.OnCheckedChangeListener {

    public final PreferenceActivity activity;

    public VideoWifiListener(PreferenceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean checked) {
        new PreferencesCtrl(activity.getContext()).getEditor().putBoolean(PreferenceActivity.VIDEO_ONLY_WIFI, checked).apply();
    }
}
