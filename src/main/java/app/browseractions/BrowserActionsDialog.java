/*
 * Scales the content view up from zero when shown and back down to zero when dismissed or touched.
 * The real Dialog dismissal happens only after the shrink animation ends. show makes the window
 * background transparent, starts the grow animation and then shows the dialog. Both dismiss and a
 * touch-down go through animateScale(false), whose end listener closes the dialog, so the content
 * view's scale is the only state the animations share.
 */
package app.browseractions;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.MotionEvent;
import android.view.View;

import androidx.browser.browseractions.BrowserActionsFallbackMenuView;
import androidx.interpolator.view.animation.LinearOutSlowInInterpolator;

@SuppressWarnings({"deprecation", "WeakerAccess"})
@Deprecated
public final class BrowserActionsDialog extends Dialog {
    public final View contentView;

    public BrowserActionsDialog(Context context,
                                BrowserActionsFallbackMenuView contentView) {
        super(context);
        this.contentView = contentView;
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        // Only ACTION_DOWN starts the exit animation; moves and ups return false, so they are left
        // unhandled.
        if (event.getAction() != MotionEvent.ACTION_DOWN) {
            return false;
        }

        // On touch down, start the exit animation.
        animateScale(false);
        return true;
    }

    public final void animateScale(final boolean enlarge) {
        // Growing goes from 0 to 1 over 250 ms; shrinking goes from 1 to 0 over 150 ms.
        float startScale = enlarge ? 0.0f : 1.0f;
        float endScale = enlarge ? 1.0f : 0.0f;
        long animDuration = enlarge ? 250 : 150;

        // Restore the dialog to the start scale before animation.
        View view = this.contentView;

        // Setting the start scale first makes each call run the full range, e.g. a dismiss during
        // the grow jumps to 1.0 and then shrinks to 0.
        view.setScaleX(startScale);
        view.setScaleY(startScale);

        view.animate().scaleX(endScale).scaleY(endScale).setDuration(
                animDuration).setInterpolator(new LinearOutSlowInInterpolator()).setListener(
                new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // Fully dismiss the dialog when the shrink animation finishes.
                        if (!enlarge) {
                            // This calls Dialog.dismiss directly, because this class's own dismiss
                            // would only start another shrink and never close the dialog.
                            BrowserActionsDialog.super.dismiss();
                        }
                    }
                }).start();
    }

    @Override
    public final void dismiss() {
        // Closing is deferred; the end listener set up in animateScale performs the real dismissal
        // once the view reaches scale 0.
        animateScale(false);
    }

    @Override
    public final void show() {
        // With a transparent window, only the scaling content view is visible, not a window frame
        // around it.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        animateScale(true);
        super.show();
    }
}
