/*
 * Restyles the sign-up buttons when the Google button is tapped, then starts Google sign-up
 * through the fragment's listener. The fragment and the nine views are fixed at construction, and
 * each click reapplies the whole style regardless of what was active before.
 */
package app.listeners2;

import android.view.View;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import it.qualebex.qualebex.R;
import it.qualebex.qualebex.ui.fragments.SignUpFragment;
import it.qualebex.qualebex.ui.views.QualeBexTextView;

/**
 * Highlights the Google option, resets the email and Facebook options (and their icons) to the
 * white style, then starts Google sign-up.
 */
public final class GoogleSignUpClickListener implements View.OnClickListener {
    public final SignUpFragment fragment;
    public final QualeBexTextView googleLabel;
    public final View rootView;
    public final View googleButton;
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
    public GoogleSignUpClickListener(SignUpFragment fragment, QualeBexTextView googleLabel, View rootView, View googleButton, QualeBexTextView secondLabel, View secondButton, QualeBexTextView thirdLabel, View thirdButton, ImageView emailIcon, ImageView facebookIcon) {
        // The parameter order matches EmailSignUpClickListener's constructor slot for slot.
        this.fragment = fragment;
        this.googleLabel = googleLabel;
        this.rootView = rootView;
        this.googleButton = googleButton;
        this.secondLabel = secondLabel;
        this.secondButton = secondButton;
        this.thirdLabel = thirdLabel;
        this.thirdButton = thirdButton;
        this.emailIcon = emailIcon;
        this.facebookIcon = facebookIcon;
    }

    @Override
    public void onClick(View view) {
        // All backgrounds and text colours come from rootView's context; the Google pair takes the
        // active style and the other two pairs the white one.
        googleLabel.setTextColor(ContextCompat.getColor(rootView.getContext(), R.color.buttonActiveTextColor));
        googleButton.setBackground(ContextCompat.getDrawable(rootView.getContext(), R.drawable.button_active));
        secondLabel.setTextColor(ContextCompat.getColor(rootView.getContext(), R.color.sign_up_btn_text_color));
        secondButton.setBackground(ContextCompat.getDrawable(rootView.getContext(), R.drawable.button_white));
        thirdLabel.setTextColor(ContextCompat.getColor(rootView.getContext(), R.color.sign_up_btn_text_color));
        thirdButton.setBackground(ContextCompat.getDrawable(rootView.getContext(), R.drawable.button_white));
        // Unlike the email listener, both icons take the inactive colour here, which undoes the
        // white tint an email click gives its icon; both resolve through emailIcon's context.
        emailIcon.setColorFilter(ContextCompat.getColor(emailIcon.getContext(), R.color.sign_up_btn_text_color));
        facebookIcon.setColorFilter(ContextCompat.getColor(emailIcon.getContext(), R.color.sign_up_btn_text_color));
        // There is no loginMode check: this click always calls signUpWithGoogle, after the buttons
        // are restyled.
        fragment.listener.signUpWithGoogle();
    }
}
