package profile;

import android.widget.CompoundButton;

import it.qualebex.qualebex.dataModels.UserModel;
import it.qualebex.qualebex.ui.fragments.UserProfileFragment;

/**
 * The profile's show-year switch (flag slot 1): marks the field changed when the switch differs from the saved value,
 * then refreshes the confirm button.
 */
public final class BirthSwitchListener implements CompoundButton.OnCheckedChangeListener {
    public final UserProfileFragment fragment;

    public BirthSwitchListener(UserProfileFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        UserModel userModel = fragment.userModel;
        if (userModel != null) {
            fragment.changedFlags[1] = isChecked != userModel.isShowYear();
            fragment.updateConfirmButtonState(fragment.changedFlags);
        }
    }
}
