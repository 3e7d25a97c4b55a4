/*
 * Forwards a finished Facebook login to the main activity's user controller, passing the token
 * string and a LoginResponseListener built on this callback; a cancelled login is ignored.
 */
package it.qualebex.qualebex.ui.activities;

import android.widget.Toast;

import androidx.annotation.NonNull;

import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginResult;

public final class MainFacebookLoginCallback implements FacebookCallback<LoginResult> {
    final MainActivity activity;

    public MainFacebookLoginCallback(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(LoginResult loginResult) {
        activity.userController.signInWithFacebook(loginResult.getAccessToken().getToken(), new LoginResponseListener(this));
    }

    @Override
    public void onCancel() {
        //nothing
    }

    @Override
    public void onError(@NonNull FacebookException error) {
        // Errors are only shown as a long toast with the localized message; no retry or state
        // change happens here.
        Toast.makeText(activity.getContext(), error.getLocalizedMessage(), Toast.LENGTH_LONG).show();
    }
}
