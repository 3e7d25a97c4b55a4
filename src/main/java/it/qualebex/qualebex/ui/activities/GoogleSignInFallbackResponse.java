/*
 * Handles the reply to the first Google sign-in request for SignActivity, keeping the
 * GoogleSignInAccount for a second attempt. A success with a user is tracked, saved to the session
 * and reported through onSignInTracking before onComplete. A null error shows the generic server
 * error. For the two retry codes the id token is sent to signInWithGoogle with an anonymous
 * handler. That handler's success finishes the activity, and its USER_NOT_REGISTERED error opens
 * the profile screen with the account email.
 */
package it.qualebex.qualebex.ui.activities;

import android.view.View;
import android.widget.Toast;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

import it.qualebex.qualebex.R;
import it.qualebex.qualebex.analytics.QualeBexAnalytics;
import it.qualebex.qualebex.dataModels.UserModel;
import it.qualebex.network.CoreController;

// Manages the response of the Google sign-in. When the user is not registered
// or was registered by OAuth, it signs in again with the Google id token.
public final class GoogleSignInFallbackResponse implements CoreController.ParsedResponse {

    public final SignActivity activity;
    public final GoogleSignInAccount account;

    public GoogleSignInFallbackResponse(SignActivity activity, GoogleSignInAccount account) {
        this.activity = activity;
        this.account = account;
    }

    @Override
    public final void onError(String error) {
        SignActivity activity = this.activity;
        // The null case is checked first because the code comparisons below call equals on error.
        if (null == error) {
            activity.progressContainer.setVisibility(View.GONE);
            activity.progressBar.setVisibility(View.GONE);
            Toast.makeText(activity.getContext(), R.string.server_error, Toast.LENGTH_LONG).show();
        } else {
            // Only these two codes retry with the Google id token. Any other error hides
            // progress and shows the error message.
            if (error.equals("USER_NOT_REGISTERED") || error.equals("USER_ALREADY_REGISTERED_BY_OAUTH")) {
                GoogleSignInAccount account = this.account;
                // Without an id token, progress is hidden and the generic server error is shown.
                if (null != account.getIdToken()) {
                    // perform login
                    activity.userController.signInWithGoogle(account.getIdToken(), new CoreController.ParsedResponse() {
                        @Override
                        public final void onError(String error) {
                            // GoogleSignInFallbackResponse.this reaches the outer instance's
                            // activity and account from inside the anonymous handler.
                            GoogleSignInFallbackResponse parent = GoogleSignInFallbackResponse.this;
                            parent.activity.progressContainer.setVisibility(View.GONE);
                            parent.activity.progressBar.setVisibility(View.GONE);
                            if (null != error && error.equals("USER_NOT_REGISTERED")) {
                                // show user profile screen
                                ProfileActivity.openProfile(parent.activity.getContext(), parent.account.getEmail(), "", "", SignActivity.SignUpType.GOOGLE, parent.activity.navigationEnabledOnLogin);
                            } else {
                                // Any other retry error, including a repeated
                                // USER_ALREADY_REGISTERED_BY_OAUTH, is shown as a long toast.
                                Toast.makeText(parent.activity.getApplicationContext(), error, Toast.LENGTH_LONG).show();
                            }
                        }

                        @Override
                        public final void onSuccess(Object data) {
                            UserModel user = (UserModel) data;
                            // A null user leaves progress visible and the activity open.
                            if (null != user) {
                                GoogleSignInFallbackResponse parent = GoogleSignInFallbackResponse.this;
                                QualeBexAnalytics analyticsSingleton = QualeBexAnalytics.getInstance(parent.activity.getApplicationContext());
                                analyticsSingleton.trackUserLoggedInWithFacebook(user);
                                parent.activity.session.updateSessionDetails(parent.activity, user, parent.activity.getContext());
                                parent.activity.progressContainer.setVisibility(View.GONE);
                                parent.activity.progressBar.setVisibility(View.GONE);
                                // The retry path finishes the activity directly, without the
                                // subscribed-property tracking, sign-in tracking and onComplete
                                // used on first-attempt success.
                                parent.activity.finish();
                            }
                        }
                    });
                } else {
                    activity.progressContainer.setVisibility(View.GONE);
                    activity.progressBar.setVisibility(View.GONE);
                    Toast.makeText(activity.getContext(), R.string.server_error, Toast.LENGTH_LONG).show();
                }
            } else {
                activity.progressContainer.setVisibility(View.GONE);
                activity.progressBar.setVisibility(View.GONE);
                Toast.makeText(activity.getContext(), error, Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    public final void onSuccess(Object data) {
        UserModel user = (UserModel) data;
        if (null != user) {
            QualeBexAnalytics analyticsSingleton = QualeBexAnalytics.getInstance(activity.getApplicationContext());
            analyticsSingleton.trackUserLoggedInWithFacebook(user);
            analyticsSingleton.trackSubscribedProperties("loggedUser", "true");
            activity.session.updateSessionDetails(activity, user, activity.getContext());
            // Sign-in is reported through the instance method onSignInTracking, where
            // GoogleSignInResponse uses the static SignActivity.trackSignIn.
            activity.onSignInTracking(activity.userController.getSignUpType(SignActivity.SignUpType.GOOGLE), user.getToken());
            activity.progressContainer.setVisibility(View.GONE);
            activity.progressBar.setVisibility(View.GONE);
            activity.onComplete();
        }
    }
}
