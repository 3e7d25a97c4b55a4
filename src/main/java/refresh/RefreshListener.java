package refresh;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import it.qualebex.qualebex.ui.fragments.BlockPagerFragment;

/**
 * Pull-to-refresh on the home block pager: reloads the home from its first page. The response
 * listener stops the spinner. kind is the caller's branch id (3) and picks nothing else.
 */
public final class RefreshListener implements SwipeRefreshLayout.OnRefreshListener {

    public final BlockPagerFragment fragment;

    public RefreshListener(BlockPagerFragment fragment, int kind) {
        this.fragment = fragment;
    }

    @Override
    public void onRefresh() {
        fragment.getHome();
    }
}
