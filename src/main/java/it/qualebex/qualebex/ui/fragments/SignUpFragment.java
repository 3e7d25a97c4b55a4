/*
 * Shows the choice between email, Google and Facebook sign-up, in either sign-up or sign-in
 * wording. The "navigation_key" and "login_key" arguments decide which skip button is visible and
 * which titles, descriptions and switch-button listener are used. Each provider button gets a
 * listener that receives its own label and button together with the other two providers' views and
 * both icons. onAttach stores the host as a SignEventListener, or null when it is not one.
 */
package it.qualebex.qualebex.ui.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.facebook.login.SignUpAndProfileSaveClickListener;

import app.clicklisteners.HeaderCloseClickListener;
import app.feed.callbacks.SignInSwitchClickListener;

import it.qualebex.qualebex.R;
import it.qualebex.qualebex.ui.listener.SignEventListener;
import it.qualebex.qualebex.ui.views.QualeBexTextView;
import it.qualebex.network.uielements.CoreFragment;

import app.listeners2.SignUpFacebookButtonListener;
import app.listeners2.EmailSignUpClickListener;
import app.listeners2.GoogleSignUpClickListener;

public class SignUpFragment extends CoreFragment {

	public static final int DEFAULT_VALUE = 0;

	public SignEventListener listener;
	/**
	 * Both flags stay false when the fragment has no arguments, giving sign-up wording with the
	 * toolbar skip button shown.
	 */
	public boolean           fromNavigation;
	public boolean           loginMode;

	@Override
	public void onAttach(@NonNull Context context)
	{
		super.onAttach(context);

		try
		{
			// A failed cast is caught and leaves listener null.
			listener = (SignEventListener) context;
		}
		catch (Exception e)
		{
			listener = null;
		}
	}

	@Override
	@NonNull
	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.fragment_sign_up, container, false);

		if (getArguments() != null)
		{
			fromNavigation = getArguments().getBoolean("navigation_key", false);
			loginMode = getArguments().getBoolean("login_key", false);
		}

		QualeBexTextView toolbarTitle = view.findViewById(R.id.toolbar_title);

		if (loginMode)
		{
			toolbarTitle.setText(R.string.sign_in_toolbar_title);
		}
		else
		{
			toolbarTitle.setText(R.string.sign_up_toolbar_title);
		}

		LinearLayout toolbarSkipBtn = view.findViewById(R.id.toolbar_skip_btn);
		// This toolbar skip button and the bottom skip button below are shown in opposite cases,
		// so exactly one of them is visible, and both share the same close listener.
		toolbarSkipBtn.setVisibility(fromNavigation ? View.GONE : View.VISIBLE);
		toolbarSkipBtn.setOnClickListener(new HeaderCloseClickListener(SignUpFragment.this, 4));

		QualeBexTextView          signTitle                = view.findViewById(R.id.sign_title);
		QualeBexTextView          signDesc                 = view.findViewById(R.id.sign_desc);
		QualeBexTextView          signSkipText             = view.findViewById(R.id.sign_skip_text);
		QualeBexTextView          signUpSignInBtn          = view.findViewById(R.id.signup_sign_in_btn);

		View.OnClickListener signUpSignInBtnListener;

		// Login mode swaps every text and gives the switch button a different listener, which
		// leads to sign-up instead of sign-in.
		if (loginMode)
		{
			// The format joins the localized title and the app name with a space, e.g. "<title>
			// TownDaily".
			signTitle.setText(String.format("%s %s", getString(R.string.sign_in_title), "TownDaily"));
			signDesc.setText(getString(R.string.sign_in_desc));
			signSkipText.setText(getString(R.string.sign_in_sign_up_text));
			signUpSignInBtn.setText(getString(R.string.sign_up_toolbar_title));
			signUpSignInBtnListener = new SignUpAndProfileSaveClickListener(SignUpFragment.this, 2);
		}
		else
		{
			signTitle.setText(String.format("%s %s", getString(R.string.sign_up_title), "TownDaily"));
			signDesc.setText(getString(R.string.sign_up_desc));
			signSkipText.setText(getString(R.string.sign_up_sign_in_text));
			signUpSignInBtn.setText(getString(R.string.sign_up_sign_in_btn));
			signUpSignInBtnListener = new SignInSwitchClickListener(SignUpFragment.this, 2);
		}

		signUpSignInBtn.setOnClickListener(signUpSignInBtnListener);

		View              signEmailPasswordBtn          = view.findViewById(R.id.signup_email_password_btn);
		QualeBexTextView  signEmailPassword             = view.findViewById(R.id.signup_email_password);
		ImageView         signEmailIcon                 = view.findViewById(R.id.signup_email_icon);

		View              signGoogleBtn                 = view.findViewById(R.id.signup_google_btn);
		QualeBexTextView  signGoogle                    = view.findViewById(R.id.signup_google);

		View signFacebookBtn = view.findViewById(R.id.signup_facebook_btn);
		QualeBexTextView  signFacebook = view.findViewById(R.id.signup_facebook);
		ImageView         signFacebookIcon              = view.findViewById(R.id.signup_facebook_icon);

		QualeBexTextView  skipBtn                       = view.findViewById(R.id.signup_skip_btn);
		// Visible only when fromNavigation is true, the opposite of the toolbar skip button.
		skipBtn.setVisibility(fromNavigation ? View.VISIBLE : View.GONE);
		skipBtn.setOnClickListener(new HeaderCloseClickListener(SignUpFragment.this, 4));

		// Each provider listener receives its own label and button first, then the other two
		// providers' labels and buttons, then both icons, in the order each constructor expects.
		signEmailPasswordBtn.setOnClickListener(new EmailSignUpClickListener(this, signEmailPassword, view, signEmailPasswordBtn,
				signGoogle, signGoogleBtn, signFacebook, signFacebookBtn, signEmailIcon, signFacebookIcon));
		signGoogleBtn.setOnClickListener(new GoogleSignUpClickListener(SignUpFragment.this, signGoogle, view, signGoogleBtn,
						signEmailPassword, signEmailPasswordBtn, signFacebook, signFacebookBtn, signEmailIcon, signFacebookIcon));
		signFacebookBtn.setOnClickListener(new SignUpFacebookButtonListener(SignUpFragment.this, signFacebook, view, signFacebookBtn,
						signGoogle, signGoogleBtn, signEmailPassword, signEmailPasswordBtn, signEmailIcon, signFacebookIcon));

		return view;
	}
}
