package profile;

import android.widget.CompoundButton;

import it.qualebex.qualebex.dataModels.UserModel;
import it.qualebex.qualebex.ui.fragments.UserProfileFragment;

/**
 * The profile's hide-zone switch (flag slot 2): marks the field changed when the switch differs from the saved value,
 * then refreshes the confirm button.
 */
public final class ZoneSwitchListener implements CompoundButton.OnCheckedChangeListener {
    public final UserProfileFragment fragment;

    public ZoneSwitchListener(UserProfileFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        UserModel userModel = fragment.userModel;
        if (userModel != null) {
            fragment.changedFlags[2] = isChecked != userModel.isHideZone();
            fragment.updateConfirmButtonState(fragment.changedFlags);
        }
    }
}
