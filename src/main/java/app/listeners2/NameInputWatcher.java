package app.listeners2;

import android.text.Editable;
import android.text.TextWatcher;

import it.qualebex.qualebex.ui.fragments.SignUpProfileFragment;

/**
 * Watches the sign-up first and last name fields and keeps the placeholder initials in step: the
 * first letters of the trimmed first and last name, whichever are set.
 */
public final class NameInputWatcher implements TextWatcher {
    public final SignUpProfileFragment fragment;

    public NameInputWatcher(SignUpProfileFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        String first = fragment.userNameInput.getText().toString().trim().toUpperCase();
        String last = fragment.lastNameInput.getText().toString().trim().toUpperCase();
        String initials = (first.isEmpty() ? "" : first.substring(0, 1)) + (last.isEmpty() ? "" : last.substring(0, 1));
        fragment.placeholderNameView.setText(initials);
    }
}
