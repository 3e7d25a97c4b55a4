package com.facebook.login;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import it.qualebex.qualebex.dataModels.UserModel;
import it.qualebex.qualebex.ui.activities.MainActivity;
import it.qualebex.qualebex.ui.fragments.SignUpFragment;
import it.qualebex.qualebex.ui.fragments.UserProfileFragment;
import it.qualebex.network.CoreController;

import app.listeners2.UserProfileUploadObserver;

import java.util.HashMap;

/**
 * Click listener with two uses: kind 2 switches the sign-in screen to sign-up; kind 3 is the
 * profile save button, which sends the edited profile (as a multipart upload when a new photo was
 * picked, UserProfileUploadObserver then takes over), stores the reloaded user in the session and
 * closes the screen, opening the home page first when the sign-up came from onboarding.
 */
public final class SignUpAndProfileSaveClickListener implements View.OnClickListener {

    public final Object target;
    public final int kind;

    public SignUpAndProfileSaveClickListener(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public void onClick(View v) {
        if (kind == 2) {
            SignUpFragment signUpFragment = (SignUpFragment) target;
            if (signUpFragment.listener != null) {
                signUpFragment.listener.signUp();
            }
            return;
        }
        UserProfileFragment fragment = (UserProfileFragment) target;
        // The button only acts when something was changed (see updateConfirmButtonState).
        if (!fragment.isDataUpdated()) return;
        fragment.setProgressVisible(true);
        HashMap<String, String> params = fragment.collectUserData();
        if (fragment.imagePath != null) {
            params.put("image", fragment.imagePath);
            fragment.userController.updateUserData(params, fragment, new UserProfileUploadObserver(fragment));
            return;
        }
        fragment.userController.updateUserData(params, new CoreController.ParsedResponse<String>() {
            @Override
            public void onSuccess(String response) {
                fragment.userController.getUpdatedUserData(new CoreController.ParsedResponse<UserModel>() {
                    @Override
                    public void onSuccess(UserModel userModel) {
                        fragment.setProgressVisible(false);
                        if (fragment.getActivity() != null) {
                            fragment.session.updateSessionDetails(fragment, userModel, fragment.getActivity());
                            if (fragment.fromNavigation)
                                fragment.startActivity(new Intent(fragment.getContext(), MainActivity.class));
                            fragment.getActivity().finish();
                        }
                    }

                    @Override
                    public void onError(String message) {
                        fragment.setProgressVisible(false);
                        Toast.makeText(v.getContext(), message, Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void onError(String message) {
                fragment.setProgressVisible(false);
                Toast.makeText(v.getContext(), message, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
