package it.qualebex.qualebex.utils;

import android.content.Context;
import android.content.res.Resources;
import android.util.TypedValue;

/**
 * Converts dp and sp to pixels, and gives the display height.
 */
public class DisplayUtil {

    public final Resources resources;

    public DisplayUtil(Resources resources, Context context) {
        this.resources = resources;
    }

    /**
     * Display height in pixels.
     */
    public float getHeight() {
        return resources.getDisplayMetrics().heightPixels;
    }

    /**
     * Uses the system density, so it needs no context.
     */
    public static int dpToPx(int dp) {
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }

    public static int dpToPx(Context context, int dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    public static int spToPx(float sp, Context context) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, context.getResources().getDisplayMetrics()));
    }
}
