package tasks;

import it.qualebex.qualebex.ui.activities.EditUserFollowActivity;

/**
 * Retries a follow search that arrived while another was running: hands the query back to
 * onSearch, which sends it or retries again. kind is the caller's branch id (3) and picks nothing
 * else.
 */
public final class IndexedRunnable implements Runnable {

    public final EditUserFollowActivity activity;
    public final String query;

    public IndexedRunnable(int kind, EditUserFollowActivity activity, String query) {
        this.activity = activity;
        this.query = query;
    }

    @Override
    public void run() {
        activity.onSearch(query);
    }
}
