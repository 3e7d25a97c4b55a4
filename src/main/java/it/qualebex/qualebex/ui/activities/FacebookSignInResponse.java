/*
 * Completes the Facebook sign-in started by FacebookLoginCallback, reaching SignActivity's state
 * through that callback. A USER_NOT_REGISTERED error opens ProfileActivity with empty fields and
 * the FACEBOOK sign-up type. Other errors hide progress and toast the message. A non-null user is
 * tracked, stored in the session and recorded as signed in before the activity completes.
 */
package it.qualebex.qualebex.ui.activities;

import android.view.View;
import android.widget.Toast;

import it.qualebex.qualebex.analytics.QualeBexAnalytics;
import it.qualebex.qualebex.dataModels.UserModel;
import it.qualebex.network.CoreController;

// Handle the response for the facebook sign-in
public final class FacebookSignInResponse implements CoreController.ParsedResponse {

    public final FacebookLoginCallback callback;

    public FacebookSignInResponse(FacebookLoginCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void onError(String error) {
        if (null != error && error.equals("USER_NOT_REGISTERED")) {
            // Progress stays visible on this path; only the other errors hide it.
            ProfileActivity.openProfile(callback.activity.getContext(), "", "", "", SignActivity.SignUpType.FACEBOOK, callback.activity.navigationEnabled);
        } else {
            callback.activity.progressContainer.setVisibility(View.GONE);
            callback.activity.progressBar.setVisibility(View.GONE);
            Toast.makeText(callback.activity.getApplicationContext(), error, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public final void onSuccess(Object data) {
        UserModel user = (UserModel) data;
        // A null user ends the call with nothing shown and progress still visible.
        if (null != user) {
            QualeBexAnalytics analyticsSingleton = QualeBexAnalytics.getInstance(callback.activity.getApplicationContext());
            analyticsSingleton.trackUserLoggedInWithFacebook(user);
            analyticsSingleton.trackSubscribedProperties("loggedUser", "true");
            // The session is updated before sign-in tracking and onComplete run.
            callback.activity.session.updateSessionDetails(callback.activity, user, callback.activity.getContext());
            SignActivity.trackSignIn(callback.activity, callback.activity.userController.getSignUpType(SignActivity.SignUpType.FACEBOOK), user.getToken());
            callback.activity.progressContainer.setVisibility(View.GONE);
            callback.activity.progressBar.setVisibility(View.GONE);
            callback.activity.onComplete();
        }
    }
}
