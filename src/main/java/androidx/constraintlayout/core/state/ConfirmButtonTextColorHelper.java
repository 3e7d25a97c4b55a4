package androidx.constraintlayout.core.state;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

/**
 * Colours a confirm button's text for the sign-in forms and hands back the context the caller
 * needs to load the matching button background.
 */
public final class ConfirmButtonTextColorHelper {

    public static Context colorText(View root, int colorRes, TextView button) {
        Context context = root.getContext();
        button.setTextColor(ContextCompat.getColor(context, colorRes));
        return context;
    }
}
