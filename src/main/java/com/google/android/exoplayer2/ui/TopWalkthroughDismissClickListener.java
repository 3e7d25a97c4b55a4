package com.google.android.exoplayer2.ui;

import android.view.View;

import it.qualebex.qualebex.ui.tooltip.WalkthroughDialog;

/**
 * A tap anywhere on the top walkthrough step closes it and tells the walkthrough listener. kind is
 * the caller's branch id (5) and picks nothing else.
 */
public final class TopWalkthroughDismissClickListener implements View.OnClickListener {

    public final WalkthroughDialog dialog;

    public TopWalkthroughDismissClickListener(WalkthroughDialog dialog, int kind) {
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
