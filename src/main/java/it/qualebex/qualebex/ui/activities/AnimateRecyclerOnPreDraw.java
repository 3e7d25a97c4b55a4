/*
 * One-shot pre-draw hook: on the first draw pass after it is registered, it unregisters itself and
 * animates the items of the wizard activity's recycler.
 */
package it.qualebex.qualebex.ui.activities;

import android.view.ViewTreeObserver;

import it.qualebex.qualebex.ui.utils.AnimUtils;

public final class AnimateRecyclerOnPreDraw implements ViewTreeObserver.OnPreDrawListener {
    private final FeedsResponseListener feedListener;

    public AnimateRecyclerOnPreDraw(FeedsResponseListener feedListener) {
        this.feedListener = feedListener;
    }

    @Override
    public boolean onPreDraw() {
        // Unregistering first stops the animation from running again on every later frame.
        feedListener.activity.flexRecycler.getViewTreeObserver().removeOnPreDrawListener(this);
        AnimUtils.animateRecyclerItems(feedListener.activity.flexRecycler);
        return true;
    }
}
