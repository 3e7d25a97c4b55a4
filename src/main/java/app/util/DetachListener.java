/*
 * Tears down the delegate's transient UI when the content frame leaves its window; attaching does
 * nothing. On detach it dismisses r's popups, cancels the posted callback x, dismisses w, cancels
 * any running y_2 animation and closes the menu held by t(0).
 */
package app.util;

import androidx.appcompat.app.AppCompatDelegateImpl;
import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.widget.ContentFrameLayout;
import androidx.appcompat.widget.DecorContentParent;
import androidx.core.view.ViewPropertyAnimatorCompat;

public final class DetachListener implements ContentFrameLayout.OnAttachListener {
    public final AppCompatDelegateImpl delegate;

    public DetachListener(AppCompatDelegateImpl delegate) {
        this.delegate = delegate;
    }

    @Override
    public final void onAttachedFromWindow() {
    }

    @Override
    public final void onDetachedFromWindow() {
        AppCompatDelegateImpl impl = delegate;
        DecorContentParent decor = impl.r;
        if (decor != null) {
            decor.dismissPopups();
        }
        if (impl.w != null) {
            // Removing x before dismissing keeps that posted callback from running against w after
            // this teardown.
            impl.l.getDecorView().removeCallbacks(impl.x);
            if (impl.w.isShowing()) {
                try {
                    // An IllegalArgumentException from dismiss is swallowed, so the remaining
                    // steps still run and w is still cleared.
                    impl.w.dismiss();
                } catch (IllegalArgumentException e) {
                    // Ignored
                }
            }
            // w is cleared whether or not it was showing.
            impl.w = null;
        }
        ViewPropertyAnimatorCompat va = impl.y_2;
        if (va != null) {
            va.cancel();
        }
        MenuBuilder mb = impl.t(0).h;
        if (mb != null) {
            mb.close();
        }
    }
}
