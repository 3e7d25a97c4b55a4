/*
 * Fills EditZoneActivity's zone adapter with the subscription options returned by the request.
 * Each option whose title matches the option saved in the session, ignoring case, is marked as
 * checked.
 */
package it.qualebex.qualebex.ui.activities;

import com.android.volley.VolleyError;

import it.qualebex.qualebex.core.models.SubscriptionOption;
import it.qualebex.network.rest.CoreResponseListener;

import java.util.List;

// Awaits for the result of the get subscription options action.
public final class SubscriptionOptionsListener extends CoreResponseListener {

    public final EditZoneActivity activity;

    public SubscriptionOptionsListener(EditZoneActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onError(VolleyError error) {
        // No error message is shown.
    }

    @Override
    public final void onSuccess(Object data) {
        List<SubscriptionOption> subscriptionOptions = (List<SubscriptionOption>) data;
        // Without a session the options keep their incoming check states and are still passed to
        // the adapter.
        if (null != activity.session) {
            for (SubscriptionOption option : subscriptionOptions) {
                // Reset the check state, then mark the option matching the saved one.
                option.setChecked(false);
                // The saved option is read again on every iteration; when it or its title is null,
                // no option is checked.
                SubscriptionOption subscriptionOption = activity.session.getSubscriptionOptions(activity.getContext());
                if (null != subscriptionOption) {
                    String optionTitle = subscriptionOption.getTitle();
                    // Matching ignores case, so a saved "North" matches a returned "NORTH"; if
                    // several titles match, all of them are checked.
                    if (null != optionTitle && optionTitle.equalsIgnoreCase(option.getTitle())) {
                        option.setChecked(true);
                    }
                }
            }
        }
        activity.zoneAdapter.setData(subscriptionOptions);
    }
}
