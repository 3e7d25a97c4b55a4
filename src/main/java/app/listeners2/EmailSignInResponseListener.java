/*
 * Receives the result of an email sign-in started from the email sign-in form. On success it
 * records analytics, hides progress, stores the user in the session and tells the fragment's
 * listener that sign-in finished; on error it hides progress and either moves to sign-up or shows
 * the message.
 */
package app.listeners2;

import android.widget.Toast;

import it.qualebex.qualebex.analytics.QualeBexAnalytics;
import it.qualebex.qualebex.dataControllers.UserController;
import it.qualebex.qualebex.dataModels.UserModel;
import it.qualebex.qualebex.ui.activities.SignActivity;
import it.qualebex.qualebex.ui.fragments.SignInWithEmailFragment;
import it.qualebex.network.CoreController;

public final class EmailSignInResponseListener implements CoreController.ParsedResponse {
    public final SignInWithEmailFragment fragment;

    public EmailSignInResponseListener(SignInWithEmailFragment fragment) {
        this.fragment = fragment;
    }

    @Override // it.qualebex.network.CoreController.ParsedResponse
    public final void onSuccess(Object obj) {
        UserModel userModel = (UserModel) obj;
        // Analytics need an activity context, so they are skipped when the fragment is no longer
        // attached.
        if (fragment.getActivity() != null) {
            QualeBexAnalytics analytics = QualeBexAnalytics.getInstance(fragment.getActivity().getApplicationContext());
            analytics.trackUserLoggedInWithUserPass(userModel);
            analytics.trackSubscribedProperties("loggedUser", "true");
        }
        fragment.progressContainer.setVisibility(8);
        // The session is updated before the listener receives onSignInTracking and onComplete.
        fragment.session.updateSessionDetails(fragment, userModel, fragment.progressContainer.getContext());
        fragment.listener.onSignInTracking(fragment.userController.getSignUpType(SignActivity.SignUpType.EMAIL), userModel.getToken());
        fragment.listener.onComplete();
    }

    @Override // it.qualebex.network.CoreController.ParsedResponse
    public final void onError(String error) {
        fragment.progressContainer.setVisibility(8);
        // An unregistered user, matched regardless of letter case, is sent to sign-up instead of
        // seeing an error; any other message is shown as a long toast.
        if (error.equalsIgnoreCase(UserController.USER_NOT_REGISTERED)) {
            fragment.listener.signUp();
        } else {
            Toast.makeText(fragment.getContext(), error, 1).show();
        }
    }
}
