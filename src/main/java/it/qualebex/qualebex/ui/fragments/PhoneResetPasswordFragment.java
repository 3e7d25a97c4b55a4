/*
 * Sets up a phone-number reset page: a prefix label that opens a search sheet of prefixes, a
 * number field and a confirm button. The sheet reports picks through onSearchResult, which
 * overwrites the prefix label. Confirm reads the label and the field only when tapped, so the
 * latest prefix is always the one used.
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

import app.clicklisteners.HeaderCloseClickListener;

import it.qualebex.qualebex.R;
import it.qualebex.qualebex.dialog.BottomSearchSheetDialog;
import it.qualebex.qualebex.ui.listener.BottomSearchSheetListener;
import it.qualebex.qualebex.ui.listener.ResetPasswordEventListener;
import it.qualebex.qualebex.ui.utils.CNToolbar;
import it.qualebex.qualebex.ui.views.QualeBexTextView;
import it.qualebex.qualebex.utils.CityHelper;
import it.qualebex.qualebex.utils.RegexUtil;
import it.qualebex.network.uielements.CoreFragment;

import java.io.IOException;

/**
 * Reset step where the user enters a phone number: an international prefix picked from a search
 * sheet (default +39) and the number. Confirm hands the prefix digits followed by the number to
 * the host as the contact to reset.
 */
public class PhoneResetPasswordFragment extends CoreFragment implements BottomSearchSheetListener {
    public ResetPasswordEventListener listener;
    public BottomSearchSheetDialog passwordToggle;
    public QualeBexTextView prefixView;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        try {
            listener = (ResetPasswordEventListener) context;
        } catch (Exception e) {
            listener = null;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_phone_reset_password, container, false);
        CNToolbar toolbar = CNToolbar.build(getActivity(), view);
        if (toolbar != null) {
            toolbar.setTitle(R.string.reset_password_toolbar_title, CNToolbar.GRAVITY_CENTER);
            toolbar.showBack();
        }

        // Passing this as the listener routes the picked prefix back to onSearchResult.
        passwordToggle = new BottomSearchSheetDialog(getActivity(), view.findViewById(R.id.bottom_sheet_dialog_container), R.string.search_prefix, view.findViewById(R.id.container), this);
        try {
            // If the prefix list cannot be read, the IOException is dropped and the sheet simply
            // has no entries; the page still works with the default prefix.
            passwordToggle.setData(CityHelper.getPrefixList(view.getContext()));
        } catch (IOException ignored) { }

        prefixView = view.findViewById(R.id.sign_in_prefix);
        // Default prefix, shown until the user picks another from the sheet.
        prefixView.setText("+39");
        prefixView.setOnClickListener(new HeaderCloseClickListener(this, 3));

        final AppCompatEditText phoneNumber = view.findViewById(R.id.sign_in_phone_number);
        final LinearLayout confirmBtnContainer = view.findViewById(R.id.sign_in_phone_confirm_btn_container);
        confirmBtnContainer.setOnClickListener(v -> {
            // Spaces are stripped, so "333 123 4567" is checked as "3331234567"; a null Editable
            // becomes the empty string.
            String number = phoneNumber.getText() != null ? phoneNumber.getText().toString().replace(" ", "") : "";
            // An invalid number or a missing host does nothing, with no message. Only digits of
            // the prefix are kept: "+39" with "3331234567" gives the contact "393331234567",
            // passed with a null password.
            if (RegexUtil.isValidPhoneNumber(number) && listener != null)
                listener.setCredentials(null, prefixView.getText().toString().replaceAll("[^0-9]", "") + number);
        });
        // The watcher is given the confirm button, the page view and its container, and is
        // triggered on every edit of the number.
        phoneNumber.addTextChangedListener(new ConfirmButtonStateWatcher(view.findViewById(R.id.sign_in_phone_confirm_btn), view, confirmBtnContainer));
        return view;
    }

    @Override
    public void onSearchResult(String result) {
        // The result is shown as returned; only its digits reach the contact at confirm time.
        prefixView.setText(result);
    }
}
