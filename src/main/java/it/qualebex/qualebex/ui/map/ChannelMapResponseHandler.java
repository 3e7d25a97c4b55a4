/*
 * Merges a list of loaded content into a ChannelMapActivity. Items whose id the activity already
 * holds are dropped, and the new ones go to the map fragment and the list adapter, after which the
 * list's loading state is ended. An error only ends the loading state.
 */
package it.qualebex.qualebex.ui.map;

import it.qualebex.qualebex.core.models.content.ContentDetails;
import it.qualebex.network.CoreController;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final class ChannelMapResponseHandler implements CoreController.ParsedResponse {
    public final ChannelMapActivity activity;

    public ChannelMapResponseHandler(ChannelMapActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(Object object) {
        // Unchecked cast: a result of any other type fails here with ClassCastException.
        List<ContentDetails> contents = (List<ContentDetails>) object;
        int defaultValue = ChannelMapActivity.DEFAULT_VALUE;
        ChannelMapActivity channelMapActivity = activity;
        ArrayList<ContentDetails> contendDetails = new ArrayList<>();
        ArrayList articleIds = new ArrayList();
        for (ContentDetails details : contents) {
            HashMap<String, ContentDetails> detailsHashMap = channelMapActivity.detailsById;
            // detailsById deduplicates across calls and within one response; for example, ids [a,
            // b, a] with a already known adds only b.
            if (!detailsHashMap.containsKey(details.getId())) {
                contendDetails.add(details);
                articleIds.add(details.getId());
                detailsHashMap.put(details.getId(), details);
            }
        }
        // New ids are inserted at the front in response order, matching the adapter, which also
        // prepends.
        channelMapActivity.articleIds.addAll(0, articleIds);
        channelMapActivity.mapFragment.addArticles(contendDetails);
        MapListAdapter list = channelMapActivity.mapListAdapter;
        list.addItems(contendDetails);
        list.setInLoading(false);
    }

    @Override
    public void onError(String error) {
        activity.mapListAdapter.setInLoading(false);
    }
}
