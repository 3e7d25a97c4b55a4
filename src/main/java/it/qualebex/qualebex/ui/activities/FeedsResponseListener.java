/*
 * Fills the feed wizard from the feed list response: today-domain feeds go to the suggested list,
 * the rest go to the user list, and subscribed user feeds become the selection that enables Next.
 * A pre-draw listener then animates the rows, reaching the recycler through the public activity
 * field.
 */
package it.qualebex.qualebex.ui.activities;

import android.view.ViewTreeObserver;

import com.android.volley.VolleyError;

import it.qualebex.qualebex.core.rest.APICtrl;
import it.qualebex.qualebex.dataModels.FeedModel;
import it.qualebex.network.rest.CoreResponseListener;

import java.util.ArrayList;
import java.util.List;

public final class FeedsResponseListener extends CoreResponseListener {
    public final FeedWizardActivity activity;

    public FeedsResponseListener(FeedWizardActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(Object feeds) {
        // Fresh lists are created on each response while the selection is cleared in place, so a
        // repeated response replaces the earlier results.
        activity.userFeeds = new ArrayList<>();
        activity.suggestedFeeds = new ArrayList<>();
        activity.selectedFeeds.clear();

        for (FeedModel feed : (List<FeedModel>) feeds) {
            if (feed.getDomain().equalsIgnoreCase(APICtrl.TODAY_DOMAIN)) {
                activity.suggestedFeeds.add(feed);
            } else {
                activity.userFeeds.add(feed);
                // After each non-today feed, the selection is rebuilt from the subscribed user
                // feeds. If no such feed arrives, selectedFeeds stays empty.
                activity.selectedFeeds.clear();

                for (FeedModel feedModel : activity.userFeeds) {
                    if (feedModel.isSubscribe()) {
                        activity.selectedFeeds.add(feedModel);
                    }
                }
            }
        }

        activity.updateNextButton(!activity.selectedFeeds.isEmpty());
        // The skip entry is added after the Next check and after the selection is built, so it is
        // always the last adapter row and is never selected.
        activity.userFeeds.add(FeedWizardActivity.createSkipModel());
        activity.adapter.setData(activity.userFeeds);

        ViewTreeObserver observer = activity.flexRecycler.getViewTreeObserver();
        observer.addOnPreDrawListener(new AnimateRecyclerOnPreDraw(this));
    }

    @Override
    public void onError(VolleyError error) {
        // Only the WIZARD_ALREADY_COMPLETED message closes the wizard; other errors leave it open.
        if (error.getMessage() != null && error.getMessage().equalsIgnoreCase("WIZARD_ALREADY_COMPLETED")) {
            activity.finish();
        }
    }
}
