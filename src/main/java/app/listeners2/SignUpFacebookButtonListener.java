/*
 * Restyles a group of three sign-up buttons when clicked, then starts sign-up through the
 * fragment's listener. The first label and button take the active colour and background. The other
 * two labels and buttons revert to the white style. The two icons are tinted to match before
 * signUpWithFacebook is called.
 */
package app.listeners2;

import android.view.View;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import it.qualebex.qualebex.R;
import it.qualebex.qualebex.ui.fragments.SignUpFragment;
import it.qualebex.qualebex.ui.views.QualeBexTextView;

public final class SignUpFacebookButtonListener implements View.OnClickListener {
    public final SignUpFragment fragment;
    public final QualeBexTextView facebookLabel;
    /**
     * Only its context is used, to resolve colours and drawables.
     */
    public final View rootView;
    public final View facebookButton;
    public final QualeBexTextView secondLabel;
    public final View secondButton;
    public final QualeBexTextView thirdLabel;
    public final View thirdButton;
    /**
     * Tinted with the inactive text colour, while facebookIcon gets the white text colour.
     */
    public final ImageView otherIcon;
    public final ImageView facebookIcon;

    public SignUpFacebookButtonListener(SignUpFragment signUpFragment, QualeBexTextView qualeBexTextView, View view, View view2, QualeBexTextView qualeBexTextView2, View view3, QualeBexTextView qualeBexTextView3, View view4, ImageView imageView, ImageView imageView2) {
        this.fragment = signUpFragment;
        this.facebookLabel = qualeBexTextView;
        this.rootView = view;
        this.facebookButton = view2;
        this.secondLabel = qualeBexTextView2;
        this.secondButton = view3;
        this.thirdLabel = qualeBexTextView3;
        this.thirdButton = view4;
        this.otherIcon = imageView;
        this.facebookIcon = imageView2;
    }

    @Override
    public void onClick(View view) {
        // Styles are set unconditionally, so repeated clicks leave the same state.
        this.facebookLabel.setTextColor(ContextCompat.getColor(this.rootView.getContext(), R.color.buttonActiveTextColor));
        this.facebookButton.setBackground(ContextCompat.getDrawable(this.rootView.getContext(), R.drawable.button_active));
        this.secondLabel.setTextColor(ContextCompat.getColor(this.rootView.getContext(), R.color.sign_up_btn_text_color));
        this.secondButton.setBackground(ContextCompat.getDrawable(this.rootView.getContext(), R.drawable.button_white));
        this.thirdLabel.setTextColor(ContextCompat.getColor(this.rootView.getContext(), R.color.sign_up_btn_text_color));
        this.thirdButton.setBackground(ContextCompat.getDrawable(this.rootView.getContext(), R.drawable.button_white));
        this.otherIcon.setColorFilter(ContextCompat.getColor(this.otherIcon.getContext(), R.color.sign_up_btn_text_color));
        // Both tints resolve colours through otherIcon's context.
        this.facebookIcon.setColorFilter(ContextCompat.getColor(this.otherIcon.getContext(), R.color.color_text_white));
        // The sign-up work itself is delegated, and this class only changes appearance before
        // handing off.
        this.fragment.listener.signUpWithFacebook();
    }
}
