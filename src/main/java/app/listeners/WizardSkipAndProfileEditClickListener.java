/*
 * Handles clicks for four screens with one listener: a discussion form row, a product form with a
 * map, the feed wizard and the settings page. The int given at construction picks the branch, and
 * target must be of the type that branch casts to, or onClick throws ClassCastException. Branch 2
 * sends an analytics event labelled by the wizard's current step and then finishes the activity.
 * Any other action tracks a screen and opens profile editing.
 */
package app.listeners;

import android.text.InputType;
import android.view.View;

import it.qualebex.qualebex.MainAppLauncher;
import it.qualebex.qualebex.analytics.QualeBexWebAnalytics;
import it.qualebex.qualebex.dataAdapters.NewDiscussionAdapter;
import it.qualebex.qualebex.dataAdapters.NewProductAdapter;
import it.qualebex.qualebex.dataModels.NewContent;
import it.qualebex.qualebex.ui.activities.FeedWizardActivity;
import it.qualebex.qualebex.ui.activities.ProfileActivity;
import it.qualebex.qualebex.ui.fragments.SettingsFragment;

public final class WizardSkipAndProfileEditClickListener implements View.OnClickListener {

    public final int action;

    public final Object target;

    public WizardSkipAndProfileEditClickListener(Object target, int action) {
        this.action = action;
        this.target = target;
    }

    @Override
    public final void onClick(View v) {
        QualeBexWebAnalytics analytics;
        String label;
        // The action selects how target is cast and handled.
        switch (action){

            case 0:
                NewDiscussionAdapter.ContentFormHolder formHolder = (NewDiscussionAdapter.ContentFormHolder)target;
                // With TYPE_NULL the input no longer brings up a text keyboard, so the pick is
                // handed to the listener instead.
                formHolder.formInput.setInputType(InputType.TYPE_NULL);
                // The row's tag must hold a NewContent.ContentType; that value is what the
                // listener receives.
                NewContent.ContentType contentType = (NewContent.ContentType)formHolder.itemView.getTag();
                formHolder.listener.onItemSelected(contentType);
                break;

            case 1:
                NewProductAdapter.ContentMapHolder mapHolder = (NewProductAdapter.ContentMapHolder)target;
                // Swaps the map back for the form: form and its button shown, map gone, then both
                // the content value and the form fields are cleared.
                mapHolder.formContainer.setVisibility(View.VISIBLE);
                mapHolder.mapContainer.setVisibility(View.GONE);
                mapHolder.formButton.setVisibility(View.VISIBLE);
                mapHolder.content.setValue("");
                mapHolder.setFormEdit("","",null);
                break;

            case 2:
                FeedWizardActivity feedWizardActivity = (FeedWizardActivity)target;
                final String btnLabel = FeedWizardActivity.SKIP_BTN_LABEL;
                analytics = ((MainAppLauncher) feedWizardActivity.getApplicationContext()).getAnalytics();
                // A step outside 0 to 2 leaves the label empty, and the event is still sent.
                label = "";
                switch (feedWizardActivity.step) {
                    case 0:
                        label = "local";
                        break;
                    case 1:
                        label = "national";
                        break;
                    case 2:
                        label = "zones";
                }
                // Tracked before finish() so the event is sent while the activity is still
                // running.
                analytics.trackEvent(15, 50, label);
                feedWizardActivity.finish();
                break;

            default:
                SettingsFragment settingsFragment = (SettingsFragment)target;
                final int signOutActionResult = SettingsFragment.SIGN_OUT_ACTION_RESULT;
                // getContext() is null once the fragment is detached, and then the click does
                // nothing.
                if(settingsFragment.getContext() != null) {
                    ((MainAppLauncher)settingsFragment.getContext().getApplicationContext()).getAnalytics().trackScreen("Content Manager");
                    ProfileActivity.editProfile(settingsFragment.getContext());
                }
        }
    }

}
