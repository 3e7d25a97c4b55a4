package com.google.android.exoplayer2.ui;

import android.view.View;

import it.qualebex.qualebex.ui.tooltip.WalkthroughDialog;

/**
 * The highlighted button of the feed walkthrough step: closes the step and tells the walkthrough
 * listener, which moves on to the next step. kind is the caller's branch id (6).
 */
public final class FeedWalkthroughButtonClickListener implements View.OnClickListener {

    public final WalkthroughDialog dialog;

    public FeedWalkthroughButtonClickListener(WalkthroughDialog dialog, int kind) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        if (WalkthroughDialog.event != null) {
            WalkthroughDialog.event.onDismiss();
        }
    }
}
