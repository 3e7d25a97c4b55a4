/*
 * Runs once, just before the profile description is drawn, when its line count is known. The image
 * view is shown only for descriptions longer than two lines, e.g. 3 lines shows it and 2 hides it.
 * The description gets layout params from applyDescLayout, and the image rotation is reset to 0.
 * The listener then removes itself so later draws skip this work.
 */
package it.qualebex.qualebex.ui.activities;

import android.view.View;
import android.view.ViewTreeObserver;

import androidx.appcompat.widget.AppCompatImageView;

import it.qualebex.qualebex.ui.views.QualeBexTextView;

public final class PublicProfileLayoutListener implements ViewTreeObserver.OnPreDrawListener {

    public final PublicProfileActivity activity;
    public final AppCompatImageView imageView;
    public final QualeBexTextView textView;

    public PublicProfileLayoutListener(PublicProfileActivity activity, AppCompatImageView imageView, QualeBexTextView textView) {
        this.activity = activity;
        this.imageView = imageView;
        this.textView = textView;
    }

    @Override
    public final boolean onPreDraw() {
        int visibility = textView.getLineCount() > 2 ? View.VISIBLE : View.GONE;
        imageView.setVisibility(visibility);
        // applyDescLayout is called with false on the activity's shared params, which are then set
        // on the text view.
        PublicProfileActivity.applyDescLayout(activity.descLayoutParams, false);
        textView.setLayoutParams(activity.descLayoutParams);
        imageView.setRotation(0f);
        textView.getViewTreeObserver().removeOnPreDrawListener(this);
        // Returning true lets the current draw go ahead.
        return true;
    }

}
