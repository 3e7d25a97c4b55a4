/*
 * Finishes a Facebook login once the server returns the user: it tracks the login, stores the
 * session, then switches to the fragment that matches the selected bottom bar tab. Errors are
 * shown as a long toast unless they mean the user is not registered.
 */
package it.qualebex.qualebex.ui.activities;

import android.widget.Toast;

import it.qualebex.qualebex.analytics.QualeBexAnalytics;
import it.qualebex.qualebex.dataControllers.UserController;
import it.qualebex.qualebex.dataModels.UserModel;
import it.qualebex.network.CoreController;

@SuppressWarnings("WeakerAccess")
public final class LoginResponseListener implements CoreController.ParsedResponse {
    private final MainFacebookLoginCallback facebookCallback;

    public LoginResponseListener(MainFacebookLoginCallback facebookCallback) {
        this.facebookCallback = facebookCallback;
    }

    @Override
    public void onSuccess(Object data) {
        UserModel userDetails = (UserModel) data;
        // A null user ends the flow silently, with no tracking, session update or navigation.
        if (userDetails != null) {
            MainActivity activity = facebookCallback.activity;
            
            // Analytics is created here on demand if the activity has not set it up yet.
            if (activity.analytics == null) {
                activity.analytics = QualeBexAnalytics.getInstance(activity.getApplicationContext());
            }

            activity.analytics.trackUserLoggedInWithFacebook(userDetails);
            activity.analytics.trackSubscribedProperties("loggedUser", "true");

            activity.sessionManager.updateSessionDetails(activity, userDetails, activity.getContext());
            // Tabs 1, 3 and 4 map to feed, notifications and public profile; any other index keeps
            // the current fragment, which is then shown again.
            switch (activity.bottomBarHandler.getSelectedIndex()) {
                case 1:
                    activity.previousFragment = activity.currentFragment;
                    activity.currentFragment = MainActivity.CurrentFragment.FEED_FRAGMENT;
                    break;

                case 3:
                    activity.previousFragment = activity.currentFragment;
                    activity.currentFragment = MainActivity.CurrentFragment.NOTIFICATIONS_FRAGMENT;
                    break;

                case 4:
                    activity.previousFragment = activity.currentFragment;
                    activity.currentFragment = MainActivity.CurrentFragment.PUBLIC_PROFILE_FRAGMENT;
                    break;
            }
            activity.showCurrentFragment();
        }
    }

    @Override
    public void onError(String error) {
        // Not registered is treated as a normal outcome and shows no toast; a null error still
        // reaches the toast.
        if (error != null && error.equals(UserController.USER_NOT_REGISTERED)) {
            return;
        }

        Toast.makeText(facebookCallback.activity.getApplicationContext(), error, Toast.LENGTH_LONG).show();
    }
}
