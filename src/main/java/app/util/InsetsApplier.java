/*
 * Turns window insets into margins on the delegate's view v and keeps view D sized to v's top
 * margin. It may also zero the top inset that is passed on. Rect buffers d0 and e0 are created on
 * the first shown pass and reused after that. The resulting insets are then given to the default
 * handling for hostView.
 */
package app.util;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.appcompat.R;
import androidx.appcompat.app.AppCompatDelegateImpl;
import androidx.appcompat.widget.ViewUtils;
import androidx.core.content.ContextCompat;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

public final class InsetsApplier implements OnApplyWindowInsetsListener {
    public final AppCompatDelegateImpl delegate;

    public InsetsApplier(AppCompatDelegateImpl delegate) {
        this.delegate = delegate;
    }

    @Override
    public final WindowInsetsCompat onApplyWindowInsets(View hostView, WindowInsetsCompat insets) {
        // originalTop is kept so the end of the method can tell whether topInset was changed and
        // the insets must be rebuilt.
        int originalTop = insets.getSystemWindowInsetTop();
        AppCompatDelegateImpl delegateImpl = delegate;
        delegateImpl.getClass();
        int topInset = insets.getSystemWindowInsetTop();
        boolean needsInsetsUpdate = false;
        boolean contentHasTopSpace = false;
        // Margins change only when v exists and uses margin layout params; otherwise
        // contentHasTopSpace stays false and only D's visibility and the inset pass-through run.
        if (delegateImpl.v != null
                && (delegateImpl.v.getLayoutParams() instanceof ViewGroup.MarginLayoutParams)) {

            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) delegateImpl.v.getLayoutParams();
            boolean anyChange = false;
            if (delegateImpl.v.isShown()) {
                // Both buffers are created together, so checking d0 alone is enough.
                if (delegateImpl.d0 == null) {
                    delegateImpl.d0 = new Rect();
                    delegateImpl.e0 = new Rect();
                }
                Rect contentInsets = delegateImpl.d0;
                Rect computedInsets = delegateImpl.e0;
                contentInsets.set(
                        insets.getSystemWindowInsetLeft(), insets.getSystemWindowInsetTop(),
                        insets.getSystemWindowInsetRight(), insets.getSystemWindowInsetBottom()
                );
                // computeFitSystemWindows adjusts contentInsets in place against B, and the new
                // margins below are read from those adjusted values.
                ViewUtils.computeFitSystemWindows(delegateImpl.B, contentInsets, computedInsets);
                int newTop = contentInsets.top;
                int newLeft = contentInsets.left;
                int newRight = contentInsets.right;
                WindowInsetsCompat rootInsets = ViewCompat.getRootWindowInsets(delegateImpl.B);
                // Without root insets, D's side margins fall back to 0.
                int rootLeft = rootInsets == null ? 0 : rootInsets.getSystemWindowInsetLeft();
                int rootRight = rootInsets == null ? 0 : rootInsets.getSystemWindowInsetRight();

                // Margins are rewritten only when one differs, and anyChange then drives one
                // setLayoutParams call further down; e.g. a top moving from 0 to 63 with unchanged
                // sides sets anyChange true.
                if (params.topMargin != newTop
                        || params.leftMargin != newLeft
                        || params.rightMargin != newRight) {
                    anyChange = true;
                    params.topMargin = newTop;
                    params.leftMargin = newLeft;
                    params.rightMargin = newRight;
                }

                Context themedContext = delegateImpl.k;
                // D is made lazily the first time a positive top margin appears. It starts hidden,
                // spans full width (-1 is MATCH_PARENT), is as tall as the top margin with gravity
                // 51, and is appended as B's last child.
                if (newTop > 0 && delegateImpl.D == null) {
                    delegateImpl.D = new View(themedContext);
                    delegateImpl.D.setVisibility(View.GONE);
                    FrameLayout.LayoutParams guardParams = new FrameLayout.LayoutParams(-1,
                            params.topMargin, 51);
                    guardParams.leftMargin = rootLeft;
                    guardParams.rightMargin = rootRight;
                    delegateImpl.B.addView(delegateImpl.D, -1, guardParams);
                } else if (delegateImpl.D != null) {
                    // Once D exists, each later pass, even one with a top margin of 0, resizes it
                    // only when its height or side margins are stale.
                    ViewGroup.MarginLayoutParams guardParams =
                            (ViewGroup.MarginLayoutParams) delegateImpl.D.getLayoutParams();
                    if (guardParams.height != params.topMargin
                            || guardParams.leftMargin != rootLeft
                            || guardParams.rightMargin != rootRight) {
                        guardParams.height = params.topMargin;
                        guardParams.leftMargin = rootLeft;
                        guardParams.rightMargin = rootRight;
                        delegateImpl.D.setLayoutParams(guardParams);
                    }
                }

                // True whenever D exists, even with a zero top margin; this decides D's visibility
                // after the block.
                contentHasTopSpace = delegateImpl.D != null;
                // The color is picked only while D is not yet visible: the light-status-bar flag
                // selects the _light color, and otherwise the plain one is used.
                if (contentHasTopSpace && delegateImpl.D.getVisibility() != View.VISIBLE) {
                    View guard = delegateImpl.D;
                    boolean useDarkGuard =
                            (ViewCompat.getWindowSystemUiVisibility(guard)
                                    & View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR) != 0;
                    int colorRes = useDarkGuard
                            ? R.color.abc_decor_view_status_guard_light
                            : R.color.abc_decor_view_status_guard;
                    guard.setBackgroundColor(ContextCompat.getColor(themedContext, colorRes));
                }

                if (!delegateImpl.I && contentHasTopSpace) {
                    topInset = 0;
                }

                // Only changes to v's margins count here, because D's layout params were already
                // applied above.
                needsInsetsUpdate = anyChange;
            } else {
                // When v is not shown, any top margin is reset to 0 and D is marked to be hidden.
                if (params.topMargin != 0) {
                    params.topMargin = 0;
                    needsInsetsUpdate = true;
                }
                contentHasTopSpace = false;
            }
            if (needsInsetsUpdate) {
                delegateImpl.v.setLayoutParams(params);
            }
        }

        // This also runs when v is null or lacks margin params; contentHasTopSpace is then false,
        // so D is hidden.
        if (delegateImpl.D != null) {
            View guard = delegateImpl.D;
            guard.setVisibility(contentHasTopSpace ? View.VISIBLE : View.GONE);
        }
        if (originalTop != topInset) {
            insets = insets.replaceSystemWindowInsets(
                    insets.getSystemWindowInsetLeft(),
                    topInset,
                    insets.getSystemWindowInsetRight(),
                    insets.getSystemWindowInsetBottom()
            );
        }
        // The possibly rebuilt insets then go through hostView's default inset handling, and that
        // result is returned.
        return ViewCompat.onApplyWindowInsets(hostView, insets);
    }
}
