/*
 * Hides a ChannelMapViewCtrl's details view when an animation ends; start and repeat events are
 * ignored.
 */
package it.qualebex.qualebex.ui.map;

import android.view.View;
import android.view.animation.Animation;

public final class HideAnimationListener implements Animation.AnimationListener {
    public final ChannelMapViewCtrl controller;

    public HideAnimationListener(ChannelMapViewCtrl controller) {
        this.controller = controller;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // GONE rather than INVISIBLE, so the view also stops taking layout space.
        controller.detailsView.setVisibility(View.GONE);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }
}
