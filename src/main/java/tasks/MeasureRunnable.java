package tasks;

import android.view.View;

import it.qualebex.qualebex.ui.utils.MeasureView;

/**
 * Posted for a view not laid out yet: reports its size once the queue reaches it. kind is the
 * caller's branch id (4) and picks nothing else.
 */
public final class MeasureRunnable implements Runnable {

    public final MeasureView.OnMeasureListener listener;
    public final View view;

    public MeasureRunnable(int kind, MeasureView.OnMeasureListener listener, View view) {
        this.listener = listener;
        this.view = view;
    }

    @Override
    public void run() {
        listener.onMeasure(view.getWidth(), view.getHeight());
    }
}
