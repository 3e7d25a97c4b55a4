package app.listeners2;

import android.view.View;
import android.widget.AdapterView;

import it.qualebex.qualebex.ui.fragments.UserProfileFragment;

/**
 * Turns the gender spinner choice into a code and flags whether it differs from the loaded
 * profile.
 */
public final class UserProfileGenderListener implements AdapterView.OnItemSelectedListener {
    public final UserProfileFragment fragment;

    public UserProfileGenderListener(UserProfileFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemSelected(final AdapterView<?> parent, View view, final int position, final long id) {
        // Position 0 maps to "0" (none), 1 to "m" and 2 to "f". Any other position leaves
        // gender unchanged.
        switch (position){
            case 0:
                fragment.gender = "0";
                break;
            case 1:
                fragment.gender = "m";
                break;
            case 2:
                fragment.gender = "f";
                break;
        }

        // Slot 3 of changedFlags tracks gender. Nothing is compared until the profile has loaded.
        if (fragment.userModel != null) {
            if (fragment.userModel.getGender().isEmpty()) {
                // if gender from loaded user profile is empty than gender button
                // is enabled only if spinner item selected is different from null value
                fragment.changedFlags[3] = !fragment.gender.equalsIgnoreCase("0");
            }
            else
                fragment.changedFlags[3] = !fragment.gender.equalsIgnoreCase(fragment.userModel.getGender());

            fragment.updateConfirmButtonState(fragment.changedFlags);
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {}
}
