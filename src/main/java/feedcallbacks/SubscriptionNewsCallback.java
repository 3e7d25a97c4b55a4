package feedcallbacks;

import android.view.View;
import android.widget.Toast;

import com.android.volley.VolleyError;

import java.util.List;

import it.qualebex.network.rest.CoreResponseListener;
import it.qualebex.qualebex.R;
import it.qualebex.qualebex.dataModels.FeedModel;
import it.qualebex.qualebex.ui.feed.FeedFragment;

/**
 * A page of the personal feed: appends it and starts loading the items' reactions, which ends the
 * load. An empty page marks the end; an empty first page shows the "follow something" panel.
 */
public final class SubscriptionNewsCallback extends CoreResponseListener<List<FeedModel>> {

    public final FeedFragment fragment;

    public SubscriptionNewsCallback(FeedFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSuccess(List<FeedModel> items) {
        if (items == null || items.isEmpty()) {
            fragment.endReached = true;
            fragment.followContainer.setVisibility(fragment.page == 1 ? View.VISIBLE : View.GONE);
            stopLoading();
            return;
        }
        fragment.followContainer.setVisibility(View.GONE);
        fragment.adapter.addData(items);
        FeedFragment.startItemLoading(fragment, items);
    }

    @Override
    public void onError(VolleyError error) {
        stopLoading();
        if (fragment.getContext() != null) Toast.makeText(fragment.getContext(), R.string.error_loading, Toast.LENGTH_LONG).show();
    }

    private void stopLoading() {
        fragment.loading = false;
        fragment.progressContainer.setVisibility(View.GONE);
        fragment.progress.setVisibility(View.GONE);
        fragment.swipeRefresh.setRefreshing(false);
    }
}
