/*
 * Applies each animated value as the view's layout height, so a ValueAnimator over integer heights
 * resizes the view frame by frame.
 */
package app.ui.text;

import android.animation.ValueAnimator;
import android.view.ViewGroup;

import it.qualebex.qualebex.ui.views.QualeBexExpandTextView;

public final class ExpandTextUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    public final QualeBexExpandTextView expandView;

    public ExpandTextUpdateListener(QualeBexExpandTextView expandView) {
        this.expandView = expandView;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animation) {
        // The animator must produce Integer values, for example through ValueAnimator.ofInt; any
        // other type throws ClassCastException here.
        int height = (Integer) animation.getAnimatedValue();
        ViewGroup.LayoutParams layoutParams = this.expandView.getLayoutParams();
        layoutParams.height = height;
        // Reassigning the params asks for a new layout, so the changed height takes effect.
        this.expandView.setLayoutParams(layoutParams);
    }
}
