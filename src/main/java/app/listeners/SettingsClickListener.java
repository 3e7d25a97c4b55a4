/*
 * Sends a click to one of five setting or form actions chosen by an integer action, casting the
 * single untyped target to the type that branch expects. The branches reset the location section
 * of a discussion form, open the feed wizard or the cities screen, submit a new password with the
 * stored sign-up data, or start a location picker.
 */
package app.listeners;

import android.view.View;

import it.qualebex.qualebex.dataAdapters.NewDiscussionAdapter;
import it.qualebex.qualebex.ui.activities.FeedWizardActivity;
import it.qualebex.qualebex.ui.feed.FeedFragment;
import it.qualebex.qualebex.ui.fragments.CreatePasswordFragment;
import it.qualebex.qualebex.ui.fragments.SettingsFragment;
import it.qualebex.qualebex.ui.fragments.SignUpProfileFragment;
import it.qualebex.qualebex.ui.settings.CitiesActivity;

public final class SettingsClickListener implements View.OnClickListener {

    /**
     * Values 0 to 3 select specific branches, and any other value expects a SignUpProfileFragment.
     */
    public final int action;

    public final Object target;

    public SettingsClickListener(Object target, int action) {
        this.action = action;
        this.target = target;
    }

    @Override
    public final void onClick(View v) {
        // The action selects how target is cast and handled.
        switch (action) {

            case 0:
                NewDiscussionAdapter.ContentMapHolder mapHolder = (NewDiscussionAdapter.ContentMapHolder)target;
                // Shows the form and hides the map, then clears the stored content value and the
                // form fields, which returns the location block to an empty editing state.
                mapHolder.formContainer.setVisibility(View.VISIBLE);
                mapHolder.mapContainer.setVisibility(View.GONE);
                mapHolder.formButton.setVisibility(View.VISIBLE);
                mapHolder.content.setValue("");
                mapHolder.setFormEdit("","",null);
                break;

            case 1:
                FeedFragment feedFragment = (FeedFragment)target;
                final boolean needWizard = FeedFragment.needWizard;
                // Opens the feed wizard from the fragment's context.
                FeedWizardActivity.open(feedFragment.getContext());
                break;

            case 2:
                CreatePasswordFragment passwordFragment = (CreatePasswordFragment)target;
                // The profile edit is sent only once a password is set, and a null password makes
                // the click do nothing.
                if(passwordFragment.password != null){
                    // The stored data, pin, password and sign-up type go to the listener together
                    // in one editProfile call.
                    passwordFragment.listener.editProfile(passwordFragment.data,passwordFragment.pin,passwordFragment.password,passwordFragment.signUpType);
                }
                break;

            case 3:
                SettingsFragment settingsFragment = (SettingsFragment)target;
                final int signOutActionResult = SettingsFragment.SIGN_OUT_ACTION_RESULT;
                // getContext is null while the fragment is detached, so CitiesActivity starts only
                // when it is attached.
                if (settingsFragment.getContext() != null) {
                    CitiesActivity.start(settingsFragment.getContext());
                }
                break;

            default:
                SignUpProfileFragment signUpProfileFragment = (SignUpProfileFragment)target;
                final int requestCode = SignUpProfileFragment.DEFAULT_VALUE;
                // Starts the fragment's location picker.
                signUpProfileFragment.onLocationPicker();
        }

    }

}
