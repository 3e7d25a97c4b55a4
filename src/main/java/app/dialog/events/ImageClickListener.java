package app.dialog.events;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;

/**
 * Height animation helper for views that open from a collapsed state.
 */
public final class ImageClickListener {

    /**
     * Animates the view's layout height from startHeight to targetHeight over duration ms, after
     * startDelay ms. listener, when given, is told of the animation's start and end.
     */
    public static void expandView(final View view, int targetHeight, int startHeight, int duration, int startDelay, Animator.AnimatorListener listener) {
        ValueAnimator animator = ValueAnimator.ofInt(startHeight, targetHeight).setDuration(duration);
        animator.setStartDelay(startDelay);
        animator.addUpdateListener(animation -> {
            ViewGroup.LayoutParams params = view.getLayoutParams();
            params.height = (int) animation.getAnimatedValue();
            view.setLayoutParams(params);
        });
        if (listener != null) animator.addListener(listener);
        animator.start();
    }
}
