/*
 * Completes onboarding after the server confirms it: it logs the event, records that onboarding
 * was shown, opens the sign screen and closes itself; a failure only shows a toast.
 */
package it.qualebex.qualebex.ui.activities;

import android.widget.Toast;

import it.qualebex.qualebex.MainAppLauncher;
import it.qualebex.qualebex.R;
import it.qualebex.qualebex.core.controllers.preferences.PreferencesCtrl;
import it.qualebex.network.CoreController;

public final class OnBoardingCompleteResponse implements CoreController.ParsedResponse {
    private final OnBoardingActivity activity;

    public OnBoardingCompleteResponse(OnBoardingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(Object data) {
        // A reply that arrives while the activity is finishing is dropped, so nothing is logged,
        // saved or opened.
        if (!activity.isFinishing()) {
            MainAppLauncher app = (MainAppLauncher) activity.getApplicationContext();
            app.getAnalytics().trackEvent(0, 1, "1");

            PreferencesCtrl prefs = new PreferencesCtrl(activity.getContext());
            prefs.getEditor().putBoolean("SHOWED_ON_BOARDING", true).apply();

            SignActivity.openSign(activity.getContext(), true, false);

            activity.finish();
        }
    }

    @Override
    public void onError(String error) {
        // On error the activity stays open and the onboarding flag stays unset.
        Toast.makeText(activity.getContext(), R.string.error_loading, Toast.LENGTH_SHORT).show();
    }
}
