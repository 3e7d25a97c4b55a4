package app.actions;

import android.view.View;

import it.qualebex.qualebex.ui.fragments.SignUpProfileFragment;

/**
 * The sign-up profile's map button: fills the address from the device location. kind is the
 * caller's branch id (6) and picks nothing else.
 */
public final class MapButtonClickListener implements View.OnClickListener {

    public final SignUpProfileFragment fragment;

    public MapButtonClickListener(SignUpProfileFragment fragment, int kind) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.onGpsLocation();
    }
}
