/*
 * Static setters that apply an autofill importance to a view and write a color mode into a
 * Configuration object in place.
 */
package app.util;

import android.content.res.Configuration;
import android.view.View;

public final class ConfigUtils {

    public static void setAutofillImportance(int mode, View view) {
        view.setImportantForAutofill(mode);
    }

    public static void setColorMode(Configuration config, int mode) {
        config.colorMode = mode;
    }
}
