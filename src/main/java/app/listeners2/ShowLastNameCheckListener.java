/*
 * Marks the profile form as changed when the show-last-name switch differs from the saved user
 * setting, then refreshes the confirm button.
 */
package app.listeners2;

import android.widget.CompoundButton;

import it.qualebex.qualebex.dataModels.UserModel;
import it.qualebex.qualebex.ui.fragments.UserProfileFragment;

public final class ShowLastNameCheckListener implements CompoundButton.OnCheckedChangeListener {
    public final UserProfileFragment fragment;

    public ShowLastNameCheckListener(UserProfileFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        UserModel userModel = this.fragment.userModel;
        if (userModel != null) {
            // Slot 0 of the shared flags belongs to this switch. For example, with a saved value
            // of true, switching off gives true and switching back on gives false again.
            this.fragment.changedFlags[0] = isChecked != userModel.isShowLastName();
            this.fragment.updateConfirmButtonState(this.fragment.changedFlags);
        }
    }
}
