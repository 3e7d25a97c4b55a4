package app.feed.callbacks;

import android.view.View;

import it.qualebex.qualebex.ui.fragments.SignUpFragment;

/**
 * The sign-up screen's "sign in" button: switches the host to the sign-in flow. kind is the
 * caller's branch id (2) and picks nothing else.
 */
public final class SignInSwitchClickListener implements View.OnClickListener {

    public final SignUpFragment fragment;

    public SignInSwitchClickListener(SignUpFragment fragment, int kind) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.listener.signIn();
    }
}
