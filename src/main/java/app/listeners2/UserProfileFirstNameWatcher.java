/*
 * Keeps the profile's initials placeholder and the first-name changed flag in step with the
 * first-name input.
 */
package app.listeners2;

import android.text.Editable;
import android.text.TextWatcher;

import it.qualebex.qualebex.ui.fragments.UserProfileFragment;

public final class UserProfileFirstNameWatcher implements TextWatcher {
    public final UserProfileFragment fragment;

    public UserProfileFirstNameWatcher(UserProfileFragment fragment) {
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
        // first & last name set check & first name only value check
        if (!s.toString().isEmpty() && !fragment.lastNameInput.getText().toString().isEmpty()) {
            try {
                // Both names filled: the placeholder shows both initials, so 'anna' and 'rossi'
                // give 'AR'. This branch does not check the last-name switch. A name made only of
                // spaces throws on charAt after trim; the catch swallows it and keeps the old
                // text.
                fragment.placeholderNameView.setText(String.format("%s%s",
                        Character.valueOf(fragment.firstNameInput.getText().toString().trim().toUpperCase().charAt(0)),
                        Character.valueOf(fragment.lastNameInput.getText().toString().trim().toUpperCase().charAt(0))));
            } catch (Exception ignored) { }
        }
        else if (fragment.lastNameInput.getText().toString().isEmpty()) {
            try {
                // Last name empty: the placeholder shows the first initial alone, or is blank when
                // the first name is cleared. A name of only spaces throws, and the catch blanks
                // the placeholder.
                fragment.placeholderNameView.setText(s.toString().isEmpty() ? "" :
                        String.valueOf(fragment.firstNameInput.getText().toString().trim().toUpperCase().charAt(0)));
            } catch (Exception ignored) {
                fragment.placeholderNameView.setText("");
            }
        }
        else {
            try {
                // Reached only when the first name is empty and the last name is not, so the last
                // initial is shown.
                fragment.placeholderNameView.setText(String.valueOf(fragment.lastNameInput.getText().toString().trim().toUpperCase().charAt(0)));
            } catch (Exception ignored) { }
        }

        if (fragment.userModel != null) {
            // Slot 7 of changedFlags tracks the first name, compared ignoring case.
            fragment.changedFlags[7] = !fragment.firstNameInput.getText().toString().equalsIgnoreCase(fragment.userModel.getFirstName());
            fragment.updateConfirmButtonState(fragment.changedFlags);
        }
    }
}
