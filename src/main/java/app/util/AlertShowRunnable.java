/*
 * Defers a call to AlertController.b so it can be posted and run later with the controller's A
 * value and the two views captured when the runnable was built.
 */
package app.util;

import android.view.View;

import androidx.appcompat.app.AlertController;

public final class AlertShowRunnable implements Runnable {
    public final AlertController controller;
    public final View targetView;
    public final View siblingView;

    public AlertShowRunnable(AlertController controller, View targetView, View siblingView) {
        this.controller = controller;
        this.targetView = targetView;
        this.siblingView = siblingView;
    }

    @Override
    public final void run() {
        AlertController.b(controller.A, targetView, siblingView);
    }
}
