/*
 * Shows w at the top of the window across its full width, using v as the parent view, then reveals
 * v either with a fade from alpha 0 to 1 or at once. Any earlier y_2 animation is cancelled first,
 * so only one fade runs on v. The new animator is kept in y_2 until its end listener clears it.
 */
package app.util;

import android.view.Gravity;
import android.view.View;

import androidx.appcompat.app.AppCompatDelegateImpl;
import androidx.core.view.ViewCompat;
import androidx.core.view.ViewPropertyAnimatorCompat;
import androidx.core.view.ViewPropertyAnimatorListenerAdapter;

public final class PopupShowRunnable implements Runnable {
    public final AppCompatDelegateImpl delegate;

    public PopupShowRunnable(AppCompatDelegateImpl delegate) {
        this.delegate = delegate;
    }

    @Override
    public final void run() {
        AppCompatDelegateImpl impl = delegate;
        impl.w.showAtLocation(impl.v, Gravity.TOP | Gravity.FILL_HORIZONTAL, 0, 0);
        ViewPropertyAnimatorCompat va = impl.y_2;
        if (va != null) {
            va.cancel();
        }
        // The fade runs only when A is true and B exists and has been laid out; otherwise v
        // becomes opaque and visible at once.
        if (impl.A && impl.B != null && ViewCompat.isLaidOut(impl.B)) {
            impl.v.setAlpha(0.0f);
            impl.y_2 = ViewCompat.animate(impl.v).alpha(1.0f);
            impl.y_2.setListener(new ViewPropertyAnimatorListenerAdapter() {
                @Override
                public final void onAnimationEnd(View view) {
                    delegate.v.setAlpha(1.0f);
                    delegate.y_2.setListener(null);
                    delegate.y_2 = null;
                }

                @Override
                public final void onAnimationStart(View view) {
                    // Unlike AlphaAnimatorListener, this start callback does not ask v's parent to
                    // reapply insets.
                    delegate.v.setVisibility(View.VISIBLE);
                }
            });
        } else {
            impl.v.setAlpha(1.0f);
            impl.v.setVisibility(View.VISIBLE);
        }
    }
}
