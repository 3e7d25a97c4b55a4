package events;

import android.view.View;

import it.qualebex.qualebex.ui.activities.ChannelActivity;
import it.qualebex.qualebex.ui.activities.MainActivity;

/**
 * The comment sheet's login lock: asks the hosting screen for sign-in, as the sheet's reply and
 * report actions do.
 */
public final class LoginLockClickListener implements View.OnClickListener {

    @Override
    public void onClick(View v) {
        if (v.getContext() instanceof MainActivity) {
            ((MainActivity) v.getContext()).isSign();
        } else if (v.getContext() instanceof ChannelActivity) {
            ((ChannelActivity) v.getContext()).isSign();
        }
    }
}
