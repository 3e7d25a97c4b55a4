/*
 * Takes the backend reply to a Google sign-in for SignActivity, keeping the GoogleSignInAccount to
 * prefill the profile screen. Errors always hide progress first. USER_NOT_REGISTERED opens the
 * profile screen with the account email and the GOOGLE sign-up type, and any other message is
 * toasted. A non-null user is tracked, saved to the session and recorded by trackSignIn before
 * onComplete.
 */
package it.qualebex.qualebex.ui.activities;

import android.view.View;
import android.widget.Toast;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

import it.qualebex.qualebex.analytics.QualeBexAnalytics;
import it.qualebex.qualebex.dataModels.UserModel;
import it.qualebex.network.CoreController;

// Handle the response for the Google sign-in
public final class GoogleSignInResponse implements CoreController.ParsedResponse {

    public final SignActivity activity;
    public final GoogleSignInAccount account;

    public GoogleSignInResponse(SignActivity activity, GoogleSignInAccount account) {
        this.activity = activity;
        this.account = account;
    }

    @Override
    public final void onError(String error) {
        activity.progressContainer.setVisibility(View.GONE);
        activity.progressBar.setVisibility(View.GONE);
        // The null check sends a null error to the toast branch instead of calling equals on it.
        if (null != error && error.equals("USER_NOT_REGISTERED")) {
            ProfileActivity.openProfile(activity.getContext(), account.getEmail(), "", "", SignActivity.SignUpType.GOOGLE, activity.navigationEnabled);
        } else {
            Toast.makeText(activity.getApplicationContext(), error, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public final void onSuccess(Object data) {
        UserModel user = (UserModel) data;
        // A null user ends the call with progress still visible.
        if (null != user) {
            QualeBexAnalytics analyticsSingleton = QualeBexAnalytics.getInstance(activity.getApplicationContext());
            analyticsSingleton.trackUserLoggedInWithFacebook(user);
            analyticsSingleton.trackSubscribedProperties("loggedUser", "true");
            // The session is stored before trackSignIn, which receives the user token, and before
            // onComplete.
            activity.session.updateSessionDetails(activity, user, activity.getContext());
            SignActivity.trackSignIn(activity, activity.userController.getSignUpType(SignActivity.SignUpType.GOOGLE), user.getToken());
            activity.progressContainer.setVisibility(View.GONE);
            activity.progressBar.setVisibility(View.GONE);
            activity.onComplete();
        }
    }

}
