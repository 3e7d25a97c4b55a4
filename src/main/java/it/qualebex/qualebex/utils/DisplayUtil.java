package it.qualebex.qualebex.utils;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.util.TypedValue;

/**
 * Converts dp and sp to pixels, and gives the display height.
 */
public class DisplayUtil {

    public static final int SHORT_SCREEN_DP = 640;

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
     * True on screens of hdpi density or lower.
     */
    public boolean isNeedResizeForDensity() {
        return resources.getDisplayMetrics().densityDpi <= DisplayMetrics.DENSITY_HIGH;
    }

    /**
     * True on displays shorter than SHORT_SCREEN_DP.
     */
    public boolean isNeedResizeForHeight() {
        return getHeight() / resources.getDisplayMetrics().density < SHORT_SCREEN_DP;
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
