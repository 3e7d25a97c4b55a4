package steps;

import java.util.concurrent.atomic.AtomicInteger;

import it.qualebex.qualebex.ui.activities.FeedWizardActivity;

/**
 * One step of the wizard's first divider fill: raises divider1 to the next counter value. kind is
 * the caller's branch id (7) and picks nothing else.
 */
public final class StepRunnable implements Runnable {

    public final FeedWizardActivity activity;
    public final AtomicInteger counter;

    public StepRunnable(int kind, FeedWizardActivity activity, AtomicInteger counter) {
        this.activity = activity;
        this.counter = counter;
    }

    @Override
    public void run() {
        activity.divider1.setProgress(counter.incrementAndGet());
    }
}
