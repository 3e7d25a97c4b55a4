/*
 * Tracks app launches and version changes in shared preferences. onAppLunch bumps a start counter
 * and copies the stored version code and name into "last" keys before overwriting them;
 * startsCount, lastRunningVersionCode and isAppVersionUpdated read these values back.
 */
package it.qualebex.qualebex.ui.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class AppInfo {

    public final Context context;

    public AppInfo(Context context) {
        this.context = context;
    }

    public int startsCount() {
        SharedPreferences pref = context.getSharedPreferences("app.starts", Context.MODE_PRIVATE);
        return pref.getInt("starts.count", 0);
    }

    public boolean isAppVersionUpdated() {
        int lastVersionCode = lastRunningVersionCode();
        int currentVersionCode = 230;
        return lastVersionCode < currentVersionCode;
    }

    public int lastRunningVersionCode() {
        SharedPreferences pref = context.getSharedPreferences("app.version", Context.MODE_PRIVATE);
        return pref.getInt("version.code.last", 230);
    }

    public void onAppLunch(Context context) {
        SharedPreferences session = context.getSharedPreferences("qualebex.session.preferences", Context.MODE_PRIVATE);
        boolean isFirstLaunch = session.getBoolean("qualebex.session.preferences.global.first.launch", true);

        SharedPreferences pref = context.getSharedPreferences("app.starts", Context.MODE_PRIVATE);
        // With no stored count, a launch that is not the first starts from 1, so the first saved
        // value is 2 instead of 1.
        int startsCount = pref.getInt("starts.count", isFirstLaunch ? 0 : 1);
        startsCount += 1;
        pref.edit().putInt("starts.count", startsCount).apply();

        SharedPreferences version = context.getSharedPreferences("app.version", Context.MODE_PRIVATE);
        // Read before the edit below so the previous value moves to the "last" key. With nothing
        // stored, it defaults to 230, which makes isAppVersionUpdated return false.
        int lastRunningVersionCode = version.getInt("version.code", 230);
        String versionName = version.getString("version.name", "7.3.7.2");

        version.edit()
                .putInt("version.code.last", lastRunningVersionCode)
                .putInt("version.code", 230)
                .putString("version.name.last", versionName)
                .putString("version.name", "7.3.7.2")
                .apply();
    }
}
