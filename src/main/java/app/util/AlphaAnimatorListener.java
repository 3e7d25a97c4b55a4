/*
 * Tracks a view property animation for the delegate. On start it makes v visible and asks v's
 * parent to reapply window insets. On end it forces alpha back to 1 and detaches from y_2.
 */
package app.util;

import android.view.View;
import android.view.ViewParent;

import androidx.appcompat.app.AppCompatDelegateImpl;
import androidx.core.view.ViewCompat;
import androidx.core.view.ViewPropertyAnimatorListenerAdapter;

public final class AlphaAnimatorListener extends ViewPropertyAnimatorListenerAdapter {
    public final AppCompatDelegateImpl delegate;

    public AlphaAnimatorListener(AppCompatDelegateImpl delegate) {
        super();
        this.delegate = delegate;
    }

    @Override
    public final void onAnimationEnd(View view) {
        AppCompatDelegateImpl impl = delegate;
        impl.v.setAlpha(1.0f);
        impl.y_2.setListener(null);
        // Clearing y_2 after removing its listener leaves a null that PopupShowRunnable and
        // DetachListener read as no animation to cancel.
        impl.y_2 = null;
    }

    @Override
    public final void onAnimationStart(View view) {
        AppCompatDelegateImpl impl = delegate;
        impl.v.setVisibility(View.VISIBLE);
        ViewParent vp = impl.v.getParent();
        // requestApplyInsets takes a View, so a parent that is only a ViewParent is skipped.
        if (vp instanceof View) {
            ViewCompat.requestApplyInsets((View) vp);
        }
    }
}
