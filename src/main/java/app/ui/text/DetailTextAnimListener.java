/*
 * Adjusts a detail text view's line limit around a height animation. At start, the expanded flag
 * records which way the animation runs. At end, the final line count is applied and the height
 * returns to wrap_content.
 */
package app.ui.text;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.ViewGroup;

import it.qualebex.qualebex.ui.views.QualeBexDetailTextView;

public final class DetailTextAnimListener extends AnimatorListenerAdapter {
    public final QualeBexDetailTextView detailTextView;

    public DetailTextAnimListener(QualeBexDetailTextView detailTextView) {
        super();
        this.detailTextView = detailTextView;
    }

    @Override
    public final void onAnimationEnd(Animator animation) {

        // Shrinks to one line only when start set expanded and isCollapsed is now false; the
        // height reset below runs in every case, so the view sizes to its content again.
        if (!this.detailTextView.isCollapsed() && this.detailTextView.expanded) {
            this.detailTextView.setMaxLines(1);
            this.detailTextView.expanded = false;
        }

        final ViewGroup.LayoutParams layoutParams = this.detailTextView.getLayoutParams();
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        this.detailTextView.setLayoutParams(layoutParams);
    }

    @Override
    public final void onAnimationStart(Animator animation) {

        // When isCollapsed is true, the line cap is lifted before the animation so every line can
        // show while the height grows.
        if (this.detailTextView.isCollapsed()) {
            this.detailTextView.expanded = false;
            this.detailTextView.setMaxLines(Integer.MAX_VALUE);
        } else {
            this.detailTextView.expanded = true;
        }
    }
}
