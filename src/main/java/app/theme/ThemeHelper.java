package app.theme;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.annotation.StyleRes;

/**
 * Helper that applies a style to a context's theme and, for an Activity, to the theme of its decor view.
 */
public final class ThemeHelper {

    /**
     * Apply style to context.
     * @param context the context
     * @param layoutDirection style resource to apply
     */
    public static void applyTheme(@NonNull Context context, @StyleRes int layoutDirection) {
        // The style goes onto the context's own theme first. An Activity's decor view may carry a
        // separate theme, so that one is styled too.
        context.getTheme().applyStyle(layoutDirection, true);

        if (context instanceof Activity) {
            final Window window = ((Activity) context).getWindow();
            // peekDecorView does not create the decor. Any null along this chain skips the second
            // apply without error.
            final View view = window != null ? window.peekDecorView() : null;
            final Context viewContext = view != null ? view.getContext() : null;
            final Resources.Theme theme = viewContext != null ? viewContext.getTheme() : null;
            if (theme != null) {
                theme.applyStyle(layoutDirection, true);
            }
        }
    }

}
