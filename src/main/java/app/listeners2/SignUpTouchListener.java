/*
 * Forwards each touch on a view in the sign-up profile fragment as a click, then reports the touch
 * as handled only while the fragment's progress container is visible.
 */
package app.listeners2;

import android.view.MotionEvent;
import android.view.View;

import it.qualebex.qualebex.ui.fragments.SignUpProfileFragment;

public final class SignUpTouchListener implements View.OnTouchListener {
    public final SignUpProfileFragment fragment;

    public SignUpTouchListener(SignUpProfileFragment signUpProfileFragment) {
        this.fragment = signUpProfileFragment;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // performClick runs for every motion event delivered here, including down and move, not
        // only on release.
        View view2 = view;
        if (view2 != null) {
            view2.performClick();
        }
        // Consume touches while the progress overlay is shown
        return this.fragment.progressContainer.getVisibility() == 0;
    }
}
