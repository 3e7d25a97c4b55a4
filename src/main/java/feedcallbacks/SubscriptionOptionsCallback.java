package feedcallbacks;

import android.view.View;
import android.widget.Toast;

import com.android.volley.VolleyError;

import java.util.List;

import it.qualebex.network.rest.CoreResponseListener;
import it.qualebex.qualebex.R;
import it.qualebex.qualebex.core.models.SubscriptionOption;
import it.qualebex.qualebex.ui.feed.FeedFragment;

/**
 * First feed load without a chosen zone option: keeps the default option (or the first one) in
 * the session and loads the feed with it. With no options, or on error, the load ends with the
 * loading error.
 */
public final class SubscriptionOptionsCallback extends CoreResponseListener<List<SubscriptionOption>> {

    public final FeedFragment fragment;

    public SubscriptionOptionsCallback(FeedFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSuccess(List<SubscriptionOption> options) {
        if (fragment.getContext() == null) return;
        if (options == null || options.isEmpty()) {
            onError(null);
            return;
        }
        SubscriptionOption chosen = options.get(0);
        for (SubscriptionOption option : options) {
            if (option.isDefault) {
                chosen = option;
                break;
            }
        }
        fragment.session.saveSubscriptionOptions(chosen, fragment.getContext());
        fragment.subscriptionOption = chosen;
        fragment.loadFeed();
    }

    @Override
    public void onError(VolleyError error) {
        fragment.progressContainer.setVisibility(View.GONE);
        fragment.progress.setVisibility(View.GONE);
        fragment.swipeRefresh.setRefreshing(false);
        if (fragment.getContext() != null) Toast.makeText(fragment.getContext(), R.string.error_loading, Toast.LENGTH_LONG).show();
    }
}
