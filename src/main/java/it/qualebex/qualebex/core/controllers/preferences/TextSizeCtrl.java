package it.qualebex.qualebex.core.controllers.preferences;

import java.util.Arrays;
import java.util.List;

import it.qualebex.network.uielements.VolleyUi;

/**
 * The reading text size the user picked, kept in the app's settings (key TEXT_SIZE).
 */
public class TextSizeCtrl {

    public static final String TEXT_SIZE = "TEXT_SIZE";

    /**
     * A text size; value multiplies the normal size.
     */
    public enum TextSize {
        SMALL(0.85f), NORMAL(1f), LARGE(1.15f), EXTRA_LARGE(1.3f);

        public final float value;

        TextSize(float value) {
            this.value = value;
        }
    }

    public final PreferencesCtrl preferences;

    public TextSizeCtrl(VolleyUi ui) {
        this.preferences = new PreferencesCtrl(ui);
    }

    /**
     * Smallest first.
     */
    public List<TextSize> getAll() {
        return Arrays.asList(TextSize.values());
    }

    /**
     * NORMAL until the user picks one.
     */
    public TextSize getSelectedSize() {
        return TextSize.valueOf(preferences.getSharedPreferences().getString(TEXT_SIZE, TextSize.NORMAL.name()));
    }

    public void setSelectedSize(TextSize size) {
        preferences.getEditor().putString(TEXT_SIZE, size.name()).apply();
    }
}
