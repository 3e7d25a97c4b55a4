/*
 * Forwards a toggle's checked-state changes to a row-change listener, adding the owning
 * UserRowView so one listener can tell rows apart.
 */
package app.ui.text;

import android.widget.CompoundButton;

import it.qualebex.qualebex.ui.views.UserRowView;

public final class UserRowToggleListener implements CompoundButton.OnCheckedChangeListener {
    public final UserRowView userRowView;
    public final UserRowView.OnUserRowViewChanged changeListener;

    public UserRowToggleListener(UserRowView userRowView, UserRowView.OnUserRowViewChanged changeListener) {
        this.userRowView = userRowView;
        this.changeListener = changeListener;
    }

    @Override
    public final void onCheckedChanged(CompoundButton toggleEnableDisable, boolean isChecked) {
        // The toggle itself is passed along, letting the listener tell this change from the row's
        // checkbox change.
        this.changeListener.onUserRowViewChanged(this.userRowView, toggleEnableDisable, isChecked);
    }
}
