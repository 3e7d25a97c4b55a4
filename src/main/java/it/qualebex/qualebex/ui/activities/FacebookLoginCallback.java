/*
 * Passes the Facebook SDK login result on to the app backend for SignActivity. A successful login
 * sends its access token to signInWithFacebook, with FacebookSignInResponse handling the reply.
 * Cancel and error both hide the progress views.
 */
package it.qualebex.qualebex.ui.activities;

import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginResult;

// Awaits for the response of the complete-sign in callback flow from the social platform.
public final class FacebookLoginCallback implements FacebookCallback {

    public final SignActivity activity;

    public FacebookLoginCallback(SignActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onSuccess(Object data) {
        // The SDK callback is raw-typed, so the result arrives as Object and is cast to
        // LoginResult.
        LoginResult loginResult = (LoginResult) data;
        // After successful Facebook login notify the backend.
        activity.userController.signInWithFacebook(loginResult.getAccessToken().getToken(), new FacebookSignInResponse(this));
    }

    /**
     * Cancelling only hides progress; no message is shown.
     */
    @Override
    public final void onCancel() {
        activity.progressContainer.setVisibility(View.GONE);
        activity.progressBar.setVisibility(View.GONE);
    }

    @Override
    public final void onError(@NonNull FacebookException error) {
        activity.progressContainer.setVisibility(View.GONE);
        activity.progressBar.setVisibility(View.GONE);
        // Errors show the exception's localized message in a long toast.
        Toast.makeText(activity.getContext(), error.getLocalizedMessage(), Toast.LENGTH_LONG).show();
    }
}
