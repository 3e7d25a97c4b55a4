package com.google.android.exoplayer2.ui;

import android.view.View;
import android.widget.TextView;

import it.qualebex.qualebex.R;
import it.qualebex.qualebex.dataAdapters.NewContentAdapter;
import it.qualebex.qualebex.ui.fragments.SignInWithEmailFragment;
import it.qualebex.qualebex.ui.utils.CNToolbar;

/**
 * Click listener for several screens; kind picks the target type: 1 opens the keyboard for a new
 * content's description row, 5 starts the password reset for the e-mail typed on the sign-in page,
 * any other kind is the toolbar back arrow.
 */
public final class KeyboardPasswordResetBackClickListener implements View.OnClickListener {

    public final Object target;
    public final int kind;

    public KeyboardPasswordResetBackClickListener(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public void onClick(View v) {
        switch (kind) {
            case 1:
                ((NewContentAdapter.NewContentFormListener) target).onShowKeyboard();
                break;
            case 5:
                SignInWithEmailFragment fragment = ((SignInWithEmailFragment.SignInWithEmailAdapter) target).outer;
                TextView email = v.getRootView().findViewById(R.id.sign_in_email);
                if (fragment.listener != null) {
                    fragment.listener.forgotEmailPassword(email == null ? "" : email.getText().toString());
                }
                break;
            default:
                ((CNToolbar) target).activity.onBackPressed();
        }
    }
}
