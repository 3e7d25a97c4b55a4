package androidx.activity.result;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;

import it.qualebex.qualebex.dataAdapters.NewDiscussionAdapter;
import it.qualebex.qualebex.ui.feed.FeedFragment;

/**
 * Two uses told apart by the target: pulling the feed down reloads it from page 1, and a tap on a
 * discussion form's map preview opens the place picker for that row.
 */
public final class FeedRefreshOrDiscussionMapClickListener implements SwipeRefreshLayout.OnRefreshListener, GoogleMap.OnMapClickListener {

    public final Object target;

    public FeedRefreshOrDiscussionMapClickListener(Object target) {
        this.target = target;
    }

    @Override
    public void onRefresh() {
        FeedFragment fragment = (FeedFragment) target;
        // Logged-out users have no feed to load; onResume shows the sign-in panel instead.
        if (!fragment.session.isLoggedIn()) {
            fragment.swipeRefresh.setRefreshing(false);
            return;
        }
        fragment.page = 1;
        fragment.endReached = false;
        fragment.adapter.clearData();
        fragment.loadFeed();
    }

    @Override
    public void onMapClick(LatLng latLng) {
        NewDiscussionAdapter.ContentMapHolder holder = (NewDiscussionAdapter.ContentMapHolder) target;
        holder.listener.onItemSelected(holder.content.getContentType());
    }
}
