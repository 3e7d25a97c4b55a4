package it.qualebex.qualebex.ui.utils;

import android.view.View;
import android.view.ViewTreeObserver;

import tasks.MeasureRunnable;

public class MeasureView {

    public interface OnMeasureListener {
        void onMeasure(int width, int height);
    }

    /**
     * Request measurement for the view.
     * <p>
     * Obtaining the measurements is achieved by listening once to {@link ViewTreeObserver.OnGlobalLayoutListener}
     */
    public static void measure(final View view, final OnMeasureListener listener) {
        // The listener removes itself on the first global layout, so onMeasure fires only once. A
        // view that is still GONE may report 0.
        view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override public void onGlobalLayout() {
                // makes one shot
                view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                listener.onMeasure(view.getWidth(), view.getHeight());
            }
        });
    }

    /**
     * Select the best method for measurement evaluation for the view.
     *
     * If the view is not ready to obtain measurement then the rendering call is queued.
     */
    public static void measureIfNeeded(final View view, final OnMeasureListener listener) {
        // Deferred only when both sizes are 0 or less. A view with one non-zero size is reported
        // at once.
        if (view.getHeight() <= 0 && view.getWidth() <= 0) {
            view.post(new MeasureRunnable(4, listener, view));
        } else {
            listener.onMeasure(view.getWidth(), view.getHeight());
        }
    }
}
