/*
 * Sends a click to one of three screen actions by casting the single target field according to
 * kind, so a kind paired with the wrong object type throws a ClassCastException on click.
 */
package handlers;

import android.view.View;

import it.qualebex.qualebex.ui.core.RecyclerFragment;
import it.qualebex.qualebex.ui.fragments.UserProfileFragment;
import it.qualebex.qualebex.ui.map.ChannelMapViewCtrl;

/**
 * Click handler chosen by kind: 0 RecyclerFragment (retry: loads the first page again), 2
 * UserProfileFragment (address: opens the location picker), 3 ChannelMapViewCtrl (next article).
 */
public final class NextDetailClickListener implements View.OnClickListener {

    public final Object target;
    public final int kind;

    public NextDetailClickListener(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public void onClick(View v) {
        switch (kind) {
            case 0:
                ((RecyclerFragment) target).requestFirstPage();
                break;
            case 2:
                ((UserProfileFragment) target).onLocationPicker();
                break;
            // Every kind other than 0 and 2 lands here, not only 3.
            default:
                ChannelMapViewCtrl ctrl = (ChannelMapViewCtrl) target;
                // With no listener set, the tap does nothing.
                if (ctrl.listener != null) ctrl.listener.loadItem(ctrl.details, true);
                break;
        }
    }
}
