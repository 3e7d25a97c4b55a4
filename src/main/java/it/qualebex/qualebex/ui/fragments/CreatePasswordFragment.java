/*
 * Password step of sign-up. It reads the carried-over values and the sign-up type from the
 * arguments, then checks the typed password against two rules, each shown by a check icon: at
 * least eight characters, and acceptance by RegexUtil.isValidPassword. When both rules pass, the
 * password is stored and the confirm button looks active. Confirm clicks go to
 * SettingsClickListener with this fragment and the code 2.
 */
package it.qualebex.qualebex.ui.fragments;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.constraintlayout.core.state.ConfirmButtonTextColorHelper;
import androidx.core.content.ContextCompat;

import app.listeners.SettingsClickListener;

import it.qualebex.qualebex.R;
import it.qualebex.qualebex.ui.activities.SignActivity;
import it.qualebex.qualebex.ui.listener.SignEventListener;
import it.qualebex.qualebex.ui.utils.CNToolbar;
import it.qualebex.qualebex.ui.views.QualeBexTextView;
import it.qualebex.qualebex.utils.RegexUtil;
import it.qualebex.network.uielements.CoreFragment;

public class CreatePasswordFragment extends CoreFragment {

    /**
     * Values carried over from earlier sign-up steps; password is also overwritten here from the
     * typed text.
     */
    public String data;
    public String password;
    public String pin;
    public SignEventListener listener;
    public SignActivity.SignUpType signUpType;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // The host must implement SignEventListener; any other host leaves listener null instead
        // of failing the attach.
        try {
            listener = (SignEventListener) context;
        } catch (Exception e) {
            listener = null;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View fragmentView = inflater.inflate(R.layout.fragment_create_password, container, false);

        CNToolbar toolbar = CNToolbar.build(getActivity(), fragmentView);
        if (toolbar != null) {
            toolbar.showBack();
            toolbar.setTitle(R.string.sign_up_toolbar_title, CNToolbar.GRAVITY_CENTER);
        }

        if (getArguments() != null){
            data = getArguments().getString("data.key");
            pin = getArguments().getString("pin.key");
            password = getArguments().getString("pass.key");
            // Enum valueOf throws if the type key is missing, which gives a NullPointerException,
            // or if it names no SignUpType constant.
            signUpType =  SignActivity.SignUpType.valueOf(getArguments().getString("data.type.key"));
        }

        final ImageView icon1 = fragmentView.findViewById(R.id.change_password_check_icon_1);
        // Both icons start grey, so an empty field shows neither rule as met.
        icon1.setColorFilter(ContextCompat.getColor(fragmentView.getContext(),R.color.buttonDeactivatedTextColor));

        final ImageView icon2 = fragmentView.findViewById(R.id.change_password_check_icon_2);
        icon2.setColorFilter(ContextCompat.getColor(fragmentView.getContext(),R.color.buttonDeactivatedTextColor));

        final LinearLayout confirmBtnContainer = fragmentView.findViewById(R.id.create_password_confirm_btn_container);
        final QualeBexTextView confirmBtn = fragmentView.findViewById(R.id.create_password_confirm_btn);

        confirmBtn.setOnClickListener(new SettingsClickListener(CreatePasswordFragment.this, 2));

        final AppCompatEditText newPassword = fragmentView.findViewById(R.id.create_password_text);
        newPassword.setTypeface(Typeface.createFromAsset(fragmentView.getContext().getAssets(), "fonts/Figtree-Regular.ttf"));
        newPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) { }

            @Override
            public void afterTextChanged(Editable s) {
                String value = s.toString();

                // Length rule alone: "abcdefg" (7) keeps icon1 grey, while "abcdefgh" (8) turns it
                // light blue.
                if (value.length() >= 8) {
                    icon1.setColorFilter(ContextCompat.getColor(fragmentView.getContext(), R.color.light_blue));
                } else {
                    icon1.setColorFilter(ContextCompat.getColor(fragmentView.getContext(), R.color.buttonDeactivatedTextColor));
                }

                boolean validPassword = RegexUtil.isValidPassword(value);
                if (validPassword) {
                    icon2.setColorFilter(ContextCompat.getColor(fragmentView.getContext(), R.color.light_blue));
                } else {
                    icon2.setColorFilter(ContextCompat.getColor(fragmentView.getContext(), R.color.buttonDeactivatedTextColor));
                }

                // Both rules must pass; otherwise password goes back to null. So a password that
                // was valid and is then edited to an invalid one, or to the argument value, is not
                // kept.
                if (s.length() >= 8 && validPassword) {
                    password = value;
                    confirmBtnContainer.setBackground(ContextCompat.getDrawable(ConfirmButtonTextColorHelper.colorText(fragmentView, R.color.buttonActiveTextColor, confirmBtn), R.drawable.button_active));
                } else {
                    password = null;
                    confirmBtnContainer.setBackground(ContextCompat.getDrawable(ConfirmButtonTextColorHelper.colorText(fragmentView, R.color.buttonDeactivatedTextColor, confirmBtn), R.drawable.button_deactivated));
                }
            }
        });

        return fragmentView;
    }
}
