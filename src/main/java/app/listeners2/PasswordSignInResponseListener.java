/*
 * Receives the result of a password sign-in from the password sign-in fragment, mirroring the
 * email flow. Success records analytics, hides progress, stores the user in the session and
 * reports completion; failure hides progress and either routes to sign-up or shows the error.
 */
package app.listeners2;

import android.widget.Toast;

import it.qualebex.qualebex.analytics.QualeBexAnalytics;
import it.qualebex.qualebex.dataControllers.UserController;
import it.qualebex.qualebex.dataModels.UserModel;
import it.qualebex.qualebex.ui.activities.SignActivity;
import it.qualebex.qualebex.ui.fragments.SignInWithPasswordFragment;
import it.qualebex.network.CoreController;

public final class PasswordSignInResponseListener implements CoreController.ParsedResponse {
    public final SignInWithPasswordFragment fragment;

    public PasswordSignInResponseListener(SignInWithPasswordFragment fragment) {
        this.fragment = fragment;
    }

    @Override // it.qualebex.network.CoreController.ParsedResponse
    public final void onSuccess(Object obj) {
        UserModel userModel = (UserModel) obj;
        // Analytics are recorded only while the fragment is attached to an activity.
        if (fragment.getActivity() != null) {
            QualeBexAnalytics analytics = QualeBexAnalytics.getInstance(fragment.getActivity().getApplicationContext());
            analytics.trackUserLoggedInWithUserPass(userModel);
            analytics.trackSubscribedProperties("loggedUser", "true");
        }
        fragment.progressContainer.setVisibility(8);
        fragment.session.updateSessionDetails(fragment, userModel, fragment.progressContainer.getContext());
        // Tracking reports the MSISDN sign-up type here, where the email listener reports EMAIL.
        fragment.listener.onSignInTracking(fragment.userController.getSignUpType(SignActivity.SignUpType.MSISDN), userModel.getToken());
        fragment.listener.onComplete();
    }

    @Override // it.qualebex.network.CoreController.ParsedResponse
    public final void onError(String error) {
        fragment.progressContainer.setVisibility(8);
        // USER_NOT_REGISTERED, compared case-insensitively, starts sign-up; any other error text
        // appears as a long toast.
        if (error.equalsIgnoreCase(UserController.USER_NOT_REGISTERED)) {
            fragment.listener.signUp();
        } else {
            Toast.makeText(fragment.getContext(), error, 1).show();
        }
    }
}
