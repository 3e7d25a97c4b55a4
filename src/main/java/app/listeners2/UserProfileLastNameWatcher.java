/*
 * Updates the initials placeholder as the last name is typed, but only while the last name is
 * meant to be shown. It also records whether the last name differs from the loaded profile.
 */
package app.listeners2;

import android.text.Editable;
import android.text.TextWatcher;

import it.qualebex.qualebex.ui.fragments.UserProfileFragment;

public final class UserProfileLastNameWatcher implements TextWatcher {
    public final UserProfileFragment fragment;

    public UserProfileLastNameWatcher(UserProfileFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {}

    @Override
    public void afterTextChanged(Editable s) {
        // ui letters edit
        if(fragment.showLastName || fragment.lastNameSwitch.isChecked()) {
            String letters = "";
            // Branches test the trimmed text. Both names give two initials, only a first name
            // gives one, and only a last name gives its own initial; for example, '' and ' rossi '
            // give 'R'.
            if (!s.toString().trim().isEmpty() && !fragment.firstNameInput.getText().toString().trim().isEmpty()) {
                letters = String.format("%s%s",
                        Character.valueOf(fragment.firstNameInput.getText().toString().trim().toUpperCase().charAt(0)),
                        Character.valueOf(fragment.lastNameInput.getText().toString().trim().toUpperCase().charAt(0)));
            }
            else if (!fragment.firstNameInput.getText().toString().trim().isEmpty())
                letters = String.valueOf(fragment.firstNameInput.getText().toString().trim().toUpperCase().charAt(0));

            else if (!s.toString().trim().isEmpty())
                letters = String.valueOf(fragment.lastNameInput.getText().toString().trim().toUpperCase().charAt(0));

            // With both names blank the placeholder is cleared to an empty string.
            fragment.placeholderNameView.setText(letters);
        }

        if (fragment.userModel != null) {
            // Slot 8 of changedFlags tracks the last name, ignoring case. It is updated even when
            // the initials are not.
            fragment.changedFlags[8] = !fragment.lastNameInput.getText().toString().equalsIgnoreCase(fragment.userModel.getLastName());
            // All flags are passed together so the fragment can decide on the confirm button from
            // every edited field.
            fragment.updateConfirmButtonState(fragment.changedFlags);
        }
    }
}
