package callbacks;

import it.qualebex.qualebex.ui.activities.FeedWizardActivity;

/**
 * Retries a wizard search that arrived while another was running: sends it once no search is in
 * progress, otherwise tries again 50 ms later. kind is the caller's branch id (2) and picks
 * nothing else.
 */
public final class SearchRunnable implements Runnable {

    public final FeedWizardActivity activity;
    public final String text;

    public SearchRunnable(int kind, FeedWizardActivity activity, String text) {
        this.activity = activity;
        this.text = text;
    }

    @Override
    public void run() {
        if (activity.searchInProgress) {
            activity.handler.postDelayed(this, 50);
        } else {
            activity.searchFeeds(text);
            activity.searchInProgress = true;
        }
    }
}
