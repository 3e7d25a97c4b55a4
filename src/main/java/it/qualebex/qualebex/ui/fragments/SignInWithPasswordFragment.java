/*
 * Shows a single password field with a confirm button and a forgot-password link, for the user
 * identified by the "data.key" argument. onAttach takes the host as a SignEventListener, and
 * onCreateView reads the argument, creates the session, UserController and keyboard helpers, and
 * wires the views. A PasswordFieldWatcher switches the confirm button on while the field is
 * non-empty, and the confirm click listener receives the password view.
 */
package it.qualebex.qualebex.ui.fragments;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;

import app.listeners.MixedClickListenerD;

import app.clicklisteners.MultiActionClickListener;

import it.qualebex.qualebex.R;
import it.qualebex.qualebex.dataControllers.UserController;
import it.qualebex.qualebex.ui.listener.SignEventListener;
import it.qualebex.qualebex.ui.utils.CNToolbar;
import it.qualebex.qualebex.ui.views.QualeBexTextView;
import it.qualebex.qualebex.utils.QualeBexSession;
import it.qualebex.qualebex.utils.KeyboardUtil;
import it.qualebex.network.uielements.CoreFragment;

public class SignInWithPasswordFragment extends CoreFragment {

	public KeyboardUtil                keyboardUtil;
	public QualeBexSession             session;
	public UserController              userController;
	public SignEventListener           listener;
	public View                        progressContainer;
	/**
	 * Value of the "data.key" argument; it stays null when the fragment has no arguments.
	 */
	public String                      inputData;

	@Override
	public void onAttach(@NonNull Context context)
	{
		super.onAttach(context);

		try
		{
			// A host that is not a SignEventListener throws on the cast and leaves listener null.
			listener = (SignEventListener) context;
		}
		catch (Exception e)
		{
			listener = null;
		}
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.fragment_sign_in_with_password, container, false);

		CNToolbar toolbar = CNToolbar.build(getActivity(), view);

		if (toolbar != null) toolbar.showBack();

		if (getArguments() != null)
			inputData = getArguments().getString("data.key");

		progressContainer = view.findViewById(R.id.progress_container);

		session = QualeBexSession.getInstance(getContext());
		userController = new UserController(this);

		// Without an activity, keyboardUtil remains null.
		if (getActivity() != null)
			keyboardUtil = new KeyboardUtil(getActivity());

		final QualeBexTextView          forgotPasswordBtn       = view.findViewById(R.id.sign_in_password_forgot_btn);
		// Held as a TextView, which is all that setTypeface, addTextChangedListener and the click
		// listener need here.
		final TextView                  password                = (AppCompatEditText) view.findViewById(R.id.sign_in_password);
		final QualeBexTextView          confirmBtn              = view.findViewById(R.id.sign_in_password_confirm_btn);
		final LinearLayout              confirmBtnContainer     = view.findViewById(R.id.sign_in_password_confirm_btn_container);

		forgotPasswordBtn.setOnClickListener(new MixedClickListenerD(SignInWithPasswordFragment.this, 5));

		password.setTypeface(Typeface.createFromAsset(view.getContext().getAssets(), "fonts/Figtree-Regular.ttf"));
		confirmBtn.setOnClickListener(new MultiActionClickListener(3, this, password));
		// The button starts in whatever state the layout gives it; the watcher only changes it
		// once the text is edited.
		password.addTextChangedListener(new PasswordFieldWatcher(confirmBtn, view, confirmBtnContainer));

		return view;
	}

}
