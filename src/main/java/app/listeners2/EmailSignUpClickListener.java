/*
 * Restyles a group of sign-up buttons when the email button is tapped, then hands control to the
 * fragment's listener. The fragment and all nine views are captured once in the constructor and
 * never replaced, so the listener must be built after those views exist. Each click reapplies the
 * whole style, so the result does not depend on which button was active before.
 */
package app.listeners2;

import android.view.View;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import it.qualebex.qualebex.R;
import it.qualebex.qualebex.ui.fragments.SignUpFragment;
import it.qualebex.qualebex.ui.views.QualeBexTextView;

/**
 * Highlights the email option and resets the Google and Facebook options to the white style, then
 * starts the email flow: sign-in in login mode, sign-up otherwise.
 */
public final class EmailSignUpClickListener implements View.OnClickListener {
    /**
     * Read at click time, not at construction: loginMode and listener are looked up on each tap,
     * so a mode change after setup still picks the right flow.
     */
    public final SignUpFragment fragment;
    public final QualeBexTextView emailLabel;
    public final View rootView;
    public final View emailButton;
    public final QualeBexTextView secondLabel;
    public final View secondButton;
    public final QualeBexTextView thirdLabel;
    public final View thirdButton;
    public final ImageView emailIcon;
    public final ImageView facebookIcon;

    /**
     * Order: label, root, button, second label, second button, third label, third button, email
     * icon, Facebook icon.
     */
    public EmailSignUpClickListener(SignUpFragment fragment, QualeBexTextView emailLabel, View rootView, View emailButton, QualeBexTextView secondLabel, View secondButton, QualeBexTextView thirdLabel, View thirdButton, ImageView emailIcon, ImageView facebookIcon) {
        this.fragment = fragment;
        this.emailLabel = emailLabel;
        this.rootView = rootView;
        this.emailButton = emailButton;
        this.secondLabel = secondLabel;
        this.secondButton = secondButton;
        this.thirdLabel = thirdLabel;
        this.thirdButton = thirdButton;
        this.emailIcon = emailIcon;
        this.facebookIcon = facebookIcon;
    }

    @Override
    public void onClick(View view) {
        // Colours and drawables resolve through rootView's context; the email pair gets the active
        // style and the two other pairs get the white style, which clears whichever button was
        // active before.
        emailLabel.setTextColor(ContextCompat.getColor(rootView.getContext(), R.color.buttonActiveTextColor));
        emailButton.setBackground(ContextCompat.getDrawable(rootView.getContext(), R.drawable.button_active));
        secondLabel.setTextColor(ContextCompat.getColor(rootView.getContext(), R.color.sign_up_btn_text_color));
        secondButton.setBackground(ContextCompat.getDrawable(rootView.getContext(), R.drawable.button_white));
        thirdLabel.setTextColor(ContextCompat.getColor(rootView.getContext(), R.color.sign_up_btn_text_color));
        thirdButton.setBackground(ContextCompat.getDrawable(rootView.getContext(), R.drawable.button_white));
        // Icon tints resolve through emailIcon's context; the email icon turns white and the
        // Facebook icon takes the inactive text colour.
        emailIcon.setColorFilter(ContextCompat.getColor(emailIcon.getContext(), R.color.color_text_white));
        facebookIcon.setColorFilter(ContextCompat.getColor(emailIcon.getContext(), R.color.sign_up_btn_text_color));
        // Styling runs first, so the buttons show the choice before the listener starts sign-in or
        // sign-up.
        if (fragment.loginMode) {
            fragment.listener.signIn();
        } else {
            fragment.listener.signUpWithEmail();
        }
    }
}
