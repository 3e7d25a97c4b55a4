/*
 * Ends an animation by optionally hiding a view and then passing the same end event to a following
 * listener, so that end actions can be chained.
 */
package app.content.listeners;

import android.view.View;
import android.view.animation.Animation;

import it.qualebex.qualebex.ui.utils.AnimationEndListener;

public final class VisibilityAnimationListener extends AnimationEndListener {
    public final boolean keepVisible;
    public final View view;
    public final AnimationEndListener nextListener;

    @Override
    public void onAnimationEnd(Animation animation) {
        if (!keepVisible) {
            // INVISIBLE rather than GONE keeps the view's space in the layout.
            view.setVisibility(View.INVISIBLE);
        }
        // A null next listener simply ends the chain.
        if (nextListener != null) {
            nextListener.onAnimationEnd(animation);
        }
    }

    public VisibilityAnimationListener(final View view, final ReactionCountAnimationListener nextListener, final boolean keepVisible) {
        super();
        this.keepVisible = keepVisible;
        this.view = view;
        this.nextListener = nextListener;
    }
}
