/*
 * Shows how many characters remain out of a fixed 512 each time the watched text changes, by
 * writing the difference into the counter view. For example, 500 typed characters show 12 and 520
 * show -8.
 */
package it.qualebex.qualebex.ui.activities;

import android.text.Editable;
import android.text.TextWatcher;

import it.qualebex.qualebex.ui.views.QualeBexTextView;

public final class CharCounterWatcher implements TextWatcher
{
    public final QualeBexTextView counterView;

    @Override
    public final void afterTextChanged(Editable editable) {
        String text = String.valueOf(512 - editable.length());
        counterView.setText(text);
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {}

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {}

    public CharCounterWatcher(QualeBexTextView counterView) {
        this.counterView = counterView;
    }
}
