/*
 * Switches the password screen's confirm button between its active and deactivated looks while the
 * password field is edited. Only this field's own text decides the state. The text colour is set
 * through ConfirmButtonTextColorHelper, and the Context it returns loads the background drawable
 * for the container.
 */
package it.qualebex.qualebex.ui.fragments;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.LinearLayout;

import androidx.constraintlayout.core.state.ConfirmButtonTextColorHelper;
import androidx.core.content.ContextCompat;

import it.qualebex.qualebex.R;
import it.qualebex.qualebex.ui.views.QualeBexTextView;

public final
class PasswordFieldWatcher
implements TextWatcher
{
	public final QualeBexTextView confirmButton;
	public final View             rootView;
	public final LinearLayout     confirmContainer;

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
		// No trimming is done, so a single space counts as non-empty and activates the button.
		if (empty)
		{
			context        = ConfirmButtonTextColorHelper.colorText(rootView, R.color.buttonDeactivatedTextColor, confirmButton);
			background     = R.drawable.button_deactivated;
		}
		else
		{
			context        = ConfirmButtonTextColorHelper.colorText(rootView, R.color.buttonActiveTextColor, confirmButton);
			background     = R.drawable.button_active;
		}
		// The drawable is applied to the container that wraps the button, not to the text view
		// itself.
		confirmContainer.setBackground(ContextCompat.getDrawable(context, background));
	}

	public PasswordFieldWatcher(QualeBexTextView confirmButton, View rootView, LinearLayout confirmContainer) {
		this.confirmButton = confirmButton;
		this.rootView = rootView;
		this.confirmContainer = confirmContainer;
	}
}
