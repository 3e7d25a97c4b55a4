package callbacks;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import it.qualebex.qualebex.ui.fragments.BlockHomeLatestFragment;

/**
 * Pull-to-refresh on the latest-news list: reloads it from today. kind is the caller's branch id
 * (4) and picks nothing else.
 */
public final class PageLoadWebViewClient implements SwipeRefreshLayout.OnRefreshListener {

    public final BlockHomeLatestFragment fragment;

    public PageLoadWebViewClient(BlockHomeLatestFragment fragment, int kind) {
        this.fragment = fragment;
    }

    @Override
    public void onRefresh() {
        fragment.fetchLatestData(false);
    }
}
