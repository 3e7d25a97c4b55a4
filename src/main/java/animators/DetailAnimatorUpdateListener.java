package animators;

import android.animation.ValueAnimator;
import android.view.ViewGroup;

import it.qualebex.qualebex.ui.views.QualeBexDetailTextView;

/**
 * Applies each Integer value of the detail text's expand/collapse animator as the view's height.
 * kind is the caller's branch id (1) and picks nothing else.
 */
public final class DetailAnimatorUpdateListener implements ValueAnimator.AnimatorUpdateListener {

    public final QualeBexDetailTextView view;

    public DetailAnimatorUpdateListener(QualeBexDetailTextView view, int kind) {
        this.view = view;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.height = (Integer) animation.getAnimatedValue();
        view.setLayoutParams(params);
    }
}
