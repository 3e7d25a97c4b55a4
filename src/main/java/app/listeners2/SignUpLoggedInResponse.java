/*
 * Completes sign-up for an existing account logged in with user name and password. It tracks the
 * login, tags the user as logged in, saves the session, reports the sign-up type with the user's
 * token and opens the thank-you page. Errors hide the progress and show the message.
 */
package app.listeners2;

import android.widget.Toast;

import it.qualebex.qualebex.analytics.QualeBexAnalytics;
import it.qualebex.qualebex.dataModels.UserModel;
import it.qualebex.qualebex.ui.fragments.SignUpProfileFragment;
import it.qualebex.network.CoreController;

public final class SignUpLoggedInResponse implements CoreController.ParsedResponse {
    public final SignUpProfileFragment fragment;

    public SignUpLoggedInResponse(SignUpProfileFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSuccess(Object object) {
        UserModel userModel = (UserModel)object;

        // EVENT TRACKING
        if(null != fragment.getActivity()){
            QualeBexAnalytics tracker = QualeBexAnalytics.getInstance(fragment.getActivity().getApplicationContext());
            tracker.trackUserLoggedInWithUserPass(userModel);
            // Sets a loggedUser property of "true" on the user in analytics.
            tracker.trackSubscribedProperties("loggedUser", "true");
        }

        fragment.setProgressVisible(false);
        if (fragment.getContext() != null) {
            fragment.session.updateSessionDetails(fragment, userModel, fragment.getContext());
        }

        // The token is read from the parsed user, so userModel must not be null by this point.
        fragment.profileEventListener.onTracking(fragment.userController.getSignUpType(fragment.signUpType), userModel.getToken());
        fragment.profileEventListener.showThankYouPage();
    }

    @Override
    public void onError(String message) {
        fragment.setProgressVisible(false);
        Toast.makeText(fragment.getContext(), message, Toast.LENGTH_LONG).show();
    }
}
