/*
 * Toggles the look of a confirm button as text changes: any text shows the active colours, empty
 * text shows the deactivated ones. ConfirmButtonTextColorHelper.colorText applies the text colour
 * to confirmBtn and returns the Context that ContextCompat.getDrawable needs to load the matching
 * container background.
 */
package it.qualebex.qualebex.ui.fragments;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.LinearLayout;

import androidx.constraintlayout.core.state.ConfirmButtonTextColorHelper;
import androidx.core.content.ContextCompat;

import it.qualebex.qualebex.R;
import it.qualebex.qualebex.ui.views.QualeBexTextView;

public final class ConfirmButtonStateWatcher implements TextWatcher {

    public final QualeBexTextView confirmBtn;
    public final View rootView;
    public final LinearLayout confirmBtnContainer;

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {}

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {}

    @Override
    public final void afterTextChanged(Editable editable) {
        // Whitespace alone still counts as non-empty, so a single space makes the button look
        // active.
        if (!editable.toString().isEmpty()) {
            confirmBtnContainer.setBackground(ContextCompat.getDrawable(ConfirmButtonTextColorHelper.colorText(rootView, R.color.buttonActiveTextColor, confirmBtn), R.drawable.button_active));
        } else {
            confirmBtnContainer.setBackground(ContextCompat.getDrawable(ConfirmButtonTextColorHelper.colorText(rootView, R.color.buttonDeactivatedTextColor, confirmBtn), R.drawable.button_deactivated));
        }
    }

    public ConfirmButtonStateWatcher(QualeBexTextView confirmBtn, View rootView, LinearLayout confirmBtnContainer) {
        this.confirmBtn = confirmBtn;
        this.rootView = rootView;
        this.confirmBtnContainer = confirmBtnContainer;
    }
}
