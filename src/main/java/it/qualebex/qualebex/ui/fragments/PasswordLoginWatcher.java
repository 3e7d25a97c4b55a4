/*
 * Mirrors the email watcher from the password side and switches the same confirm button while the
 * password field is edited. The button turns active only when both the password text and the email
 * field it holds are non-empty. Because the two watchers apply the same rule, the button looks the
 * same whichever field was edited last.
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
class PasswordLoginWatcher
implements TextWatcher
{
	/**
	 * Checked on every password edit, so a password typed before any email keeps the button
	 * deactivated.
	 */
	public final AppCompatEditText emailField;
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
		// A null email text counts as empty, so getText is never dereferenced when it returns
		// null.
		if (empty || emailField.getText() == null || emailField.getText().toString().isEmpty())
		{
			context        = ConfirmButtonTextColorHelper.colorText(rootView, R.color.buttonDeactivatedTextColor, confirmButton);
			background     = R.drawable.button_deactivated;
		}
		else
		{
			context        = ConfirmButtonTextColorHelper.colorText(rootView, R.color.buttonActiveTextColor, confirmButton);
			background     = R.drawable.button_active;
		}
		confirmContainer.setBackground(ContextCompat.getDrawable(context, background));
	}

	public PasswordLoginWatcher(AppCompatEditText emailField, QualeBexTextView confirmButton, View rootView, LinearLayout confirmContainer) {
		this.emailField = emailField;
		this.confirmButton = confirmButton;
		this.rootView = rootView;
		this.confirmContainer = confirmContainer;
	}
}
