/*
 * Adds the system window insets to a view's starting relative padding, mapping left and right
 * insets to start and end by layout direction, then applies the result.
 */
package app.ui.insets;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.google.android.material.internal.ViewUtils;

public final class RelativePaddingInsetsListener implements ViewUtils.OnApplyWindowInsetsListener {

    @Override
    @NonNull
    public final WindowInsetsCompat onApplyWindowInsets(View currentView,
                                                        @NonNull WindowInsetsCompat windowInsetsCompat,
                                                        @NonNull ViewUtils.RelativePadding paddingOld) {

        // Only the bottom inset is added; the top inset is left untouched.
        paddingOld.bottom += windowInsetsCompat.getSystemWindowInsetBottom();

        boolean isLayoutRtl = ViewCompat.getLayoutDirection(currentView) == ViewCompat.LAYOUT_DIRECTION_RTL;

        int startSystemWindowInsets = windowInsetsCompat.getSystemWindowInsetLeft();
        int endSystemWindowInsets = windowInsetsCompat.getSystemWindowInsetRight();

        // Example: in RTL with a left inset of 10 and a right inset of 30, start grows by 30 and
        // end grows by 10, because start lies on the right.
        paddingOld.start += isLayoutRtl ? endSystemWindowInsets : startSystemWindowInsets;
        paddingOld.end += isLayoutRtl ? startSystemWindowInsets : endSystemWindowInsets;

        paddingOld.applyToView(currentView);

        // The insets are returned without being consumed, so children still receive them.
        return windowInsetsCompat;
    }
}
