package app.handlers;

import android.view.View;

import it.qualebex.qualebex.ui.fragments.SignInWithEmailFragment;

/**
 * The sign-in toolbar's skip button: hands the skip to the host. kind is the caller's branch id
 * (5) and picks nothing else.
 */
public final class EmailSkipClickListener implements View.OnClickListener {

    public final SignInWithEmailFragment fragment;

    public EmailSkipClickListener(SignInWithEmailFragment fragment, int kind) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        if (fragment.listener != null) fragment.listener.onSkipButton();
    }
}
