/*
 * Finishes a sign-up that created a new account. It records a registration event, saves the user
 * in the session when a context exists, reports the sign-up type and token, and shows the
 * thank-you page. On failure it hides progress and shows the server message.
 */
package app.listeners2;

import android.widget.Toast;

import it.qualebex.qualebex.analytics.QualeBexAnalytics;
import it.qualebex.qualebex.dataModels.UserModel;
import it.qualebex.qualebex.ui.fragments.SignUpProfileFragment;
import it.qualebex.network.CoreController;

public final class SignUpRegisteredResponse implements CoreController.ParsedResponse {
    public final SignUpProfileFragment fragment;

    public SignUpRegisteredResponse(SignUpProfileFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSuccess(Object object) {
        UserModel userModel = (UserModel)object;
        // EVENT TRACKING
        if(null != fragment.getActivity()){
            QualeBexAnalytics tracker = QualeBexAnalytics.getInstance(fragment.getActivity().getApplicationContext());
            // Records the same registration event as the Facebook flow, using the activity and the
            // returned user.
            tracker.trackUserRegisteredWithFacebook(fragment.getActivity(), userModel);
        }

        fragment.setProgressVisible(false);
        if (fragment.getContext() != null) {
            fragment.session.updateSessionDetails(fragment, userModel, fragment.getContext());
        }

        fragment.profileEventListener.onTracking(fragment.userController.getSignUpType(fragment.signUpType), userModel.getToken());
        fragment.profileEventListener.showThankYouPage();
    }

    @Override
    public void onError(String message) {
        // On error the user stays on the form, with the message shown.
        fragment.setProgressVisible(false);
        Toast.makeText(fragment.getContext(), message, Toast.LENGTH_LONG).show();
    }
}
