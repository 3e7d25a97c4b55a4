package app.listeners2;

import android.text.Editable;
import android.text.TextWatcher;

import it.qualebex.qualebex.ui.fragments.UserProfileFragment;

public final class UserProfileBioWatcher implements TextWatcher {
    public final UserProfileFragment fragment;

    public UserProfileBioWatcher(UserProfileFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (fragment.userModel != null) {
            // Slot 4 of changedFlags marks the bio as edited. The comparison ignores case, so a
            // change in letter case alone does not enable saving.
            fragment.changedFlags[4] = !fragment.bioInput.getText().toString().equalsIgnoreCase(fragment.userModel.getBiography());
            fragment.updateConfirmButtonState(fragment.changedFlags);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
        // remaining characters of the 150 allowed
        fragment.bioMaxWordsView.setText(String.valueOf(150 - s.length()));
    }
}
