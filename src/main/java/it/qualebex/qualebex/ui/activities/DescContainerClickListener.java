package it.qualebex.qualebex.ui.activities;

import android.view.View;

/**
 * A tap anywhere on the profile description acts as a tap on its expand arrow.
 */
public final class DescContainerClickListener implements View.OnClickListener {
    public final View expandView;

    public DescContainerClickListener(View expandView) {
        this.expandView = expandView;
    }

    @Override
    public void onClick(View v) {
        expandView.callOnClick();
    }
}
