/*
 * Screen for entering the email used to reset a password. It shows a centred title with a back
 * button. The confirm button's look follows the email field through ConfirmButtonStateWatcher, and
 * its click goes to IgnoreOptionClickListener with the code 4, this fragment and the email field.
 */
package it.qualebex.qualebex.ui.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;

import app.clicklisteners.IgnoreOptionClickListener;

import it.qualebex.qualebex.R;
import it.qualebex.qualebex.ui.listener.ResetPasswordEventListener;
import it.qualebex.qualebex.ui.utils.CNToolbar;
import it.qualebex.qualebex.ui.views.QualeBexTextView;
import it.qualebex.network.uielements.CoreFragment;

public class EmailResetPasswordFragment extends CoreFragment {
    public static final int DEFAULT_FLAGS = 0;
    public ResetPasswordEventListener resetPasswordListener;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Hosts that don't implement ResetPasswordEventListener leave the field null rather than
        // failing the attach.
        try {
            resetPasswordListener = (ResetPasswordEventListener) context;
        } catch (Exception e) {
            resetPasswordListener = null;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View fragmentView = inflater.inflate(R.layout.fragment_email_reset_password, container, false);

        CNToolbar toolbar = CNToolbar.build(getActivity(), fragmentView);
        if (toolbar != null) {
            toolbar.setTitle(R.string.reset_password_toolbar_title, CNToolbar.GRAVITY_CENTER);
            toolbar.showBack();
        }

        final AppCompatEditText emailReset = fragmentView.findViewById(R.id.reset_password_email);
        final LinearLayout confirmBtnContainer = fragmentView.findViewById(R.id.reset_password_email_confirm_btn_container);
        final QualeBexTextView confirmBtn = fragmentView.findViewById(R.id.reset_password_email_confirm_btn);

        confirmBtn.setOnClickListener(new IgnoreOptionClickListener(4, this, emailReset));
        // Non-empty email text makes the button look active, but this does not check the email's
        // format.
        emailReset.addTextChangedListener(new ConfirmButtonStateWatcher(confirmBtn, fragmentView, confirmBtnContainer));

        return fragmentView;
    }

}
