/*
 * Forwards a checkbox's checked-state changes to a row-change listener, adding the owning
 * UserRowView so one listener can tell rows apart.
 */
package app.ui.text;

import android.widget.CompoundButton;

import it.qualebex.qualebex.ui.views.UserRowView;

public final class UserRowCheckListener implements CompoundButton.OnCheckedChangeListener {
    public final UserRowView userRowView;
    public final UserRowView.OnUserRowViewChanged changeListener;

    public UserRowCheckListener(UserRowView userRowView, UserRowView.OnUserRowViewChanged changeListener) {
        this.userRowView = userRowView;
        this.changeListener = changeListener;
    }

    @Override
    public final void onCheckedChanged(CompoundButton checkBoxUserLogged, boolean isChecked) {
        // changeListener is not null-checked, so it must be supplied at construction.
        this.changeListener.onUserRowViewChanged(this.userRowView, checkBoxUserLogged, isChecked);
    }
}
