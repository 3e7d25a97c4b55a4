/*
 * Passes each checked change of a compound button to BlockHomeLatestListener.onShowToday with the
 * new state; a null listener ignores the change.
 */
package it.qualebex.qualebex.ui.adapters;

import android.widget.CompoundButton;

import it.qualebex.qualebex.ui.listener.BlockHomeLatestListener;

public final class ShowTodayListener implements CompoundButton.OnCheckedChangeListener {

    public final BlockHomeLatestListener listener;

    public ShowTodayListener(BlockHomeLatestListener listener) {
        this.listener = listener;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (listener != null) listener.onShowToday(isChecked);
    }
}
