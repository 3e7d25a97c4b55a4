package progress;

import java.util.concurrent.atomic.AtomicInteger;

import it.qualebex.qualebex.ui.activities.FeedWizardActivity;

/**
 * One step of the wizard's second divider fill: raises divider2 to the next counter value. kind is
 * the caller's branch id (3) and picks nothing else.
 */
public final class ProgressRunnable implements Runnable {

    public final FeedWizardActivity activity;
    public final AtomicInteger counter;

    public ProgressRunnable(int kind, FeedWizardActivity activity, AtomicInteger counter) {
        this.activity = activity;
        this.counter = counter;
    }

    @Override
    public void run() {
        activity.divider2.setProgress(counter.incrementAndGet());
    }
}
