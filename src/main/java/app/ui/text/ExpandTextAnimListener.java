/*
 * Adjusts an expandable text view around a height animation. At start, the expanded flag records
 * the direction, and a collapsed view gets its full text and no line cap. At end, an
 * expanding-flagged view goes back to collapsedLines with an ellipsis, and the height returns to
 * wrap_content.
 */
package app.ui.text;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.ViewGroup;

import it.qualebex.qualebex.ui.views.QualeBexExpandTextView;

public final class ExpandTextAnimListener extends AnimatorListenerAdapter {
    public final QualeBexExpandTextView expandTextView;

    public ExpandTextAnimListener(QualeBexExpandTextView expandTextView) {
        super();
        this.expandTextView = expandTextView;
    }

    @Override
    public final void onAnimationEnd(Animator animation) {

        // appendEllipsis runs after setMaxLines, so the trimmed text matches the new
        // collapsedLines limit.
        if (!this.expandTextView.isCollapsed() && this.expandTextView.expanded) {
            this.expandTextView.setMaxLines(this.expandTextView.collapsedLines);
            this.expandTextView.appendEllipsis();
            this.expandTextView.expanded = false;
        }

        final ViewGroup.LayoutParams layoutParams = this.expandTextView.getLayoutParams();
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        this.expandTextView.setLayoutParams(layoutParams);
    }

    @Override
    public final void onAnimationStart(Animator animation) {

        // The full text is restored before the animation, since the collapsed text may carry an
        // appended ellipsis.
        if (this.expandTextView.isCollapsed()) {
            this.expandTextView.expanded = false;
            this.expandTextView.setMaxLines(Integer.MAX_VALUE);
            this.expandTextView.setText(this.expandTextView.fullText);
        } else {
            this.expandTextView.expanded = true;
        }
    }
}
