/*
 * Switches the sign-in confirm button between its active and deactivated looks while the email
 * field is edited. The button is active only when both the email text and the password field it
 * holds are non-empty. After each edit, the watcher colours the button text through
 * ConfirmButtonTextColorHelper, then uses the Context that call returns to load the matching
 * background drawable for the button's container.
 */
package it.qualebex.qualebex.ui.fragments;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.constraintlayout.core.state.ConfirmButtonTextColorHelper;
import androidx.core.content.ContextCompat;

import it.qualebex.qualebex.R;
import it.qualebex.qualebex.ui.views.QualeBexTextView;

public final
class EmailLoginWatcher
implements TextWatcher
{
	/**
	 * Read on every email edit, so the rule also covers the password the user typed first.
	 */
	public final AppCompatEditText passwordField;
	public final QualeBexTextView  confirmButton;
	public final View              rootView;
	public final LinearLayout      confirmContainer;

	@Override
	public final void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) { }

	@Override
	public final void onTextChanged(CharSequence charSequence, int i, int i2, int i3) { }

	@Override
	public final void afterTextChanged(Editable editable)
	{
		boolean empty = editable.toString().isEmpty();
		Context   context;
		int       background;
		if (empty || passwordField.getText() == null || passwordField.getText().toString().isEmpty())
		{
			context        = ConfirmButtonTextColorHelper.colorText(rootView, R.color.buttonDeactivatedTextColor, confirmButton);
			background     = R.drawable.button_deactivated;
		}
		else
		{
			context        = ConfirmButtonTextColorHelper.colorText(rootView, R.color.buttonActiveTextColor, confirmButton);
			background     = R.drawable.button_active;
		}
		// The background goes on the container, while the text colour was already set inside
		// colorText.
		confirmContainer.setBackground(ContextCompat.getDrawable(context, background));
	}

	public EmailLoginWatcher(AppCompatEditText passwordField, QualeBexTextView confirmButton, View rootView, LinearLayout confirmContainer) {
		this.passwordField = passwordField;
		this.confirmButton = confirmButton;
		this.rootView = rootView;
		this.confirmContainer = confirmContainer;
	}
}
