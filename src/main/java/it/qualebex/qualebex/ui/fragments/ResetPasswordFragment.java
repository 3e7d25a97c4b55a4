/*
 * Lets the user choose a new password during a reset and hands it to the hosting activity.
 * onAttach takes the activity as the ResetPasswordEventListener, and onCreateView reads the
 * contact, PIN and sign-up type from the arguments. onCreateView then adds a text watcher that
 * recolours two check icons and the confirm button as the user types. The watcher keeps the typed
 * text in the password field only while it passes both checks, and clears it otherwise, so the
 * confirm click forwards a password only when the current text is acceptable.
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
import androidx.core.content.ContextCompat;

import it.qualebex.qualebex.R;
import it.qualebex.qualebex.dataControllers.UserController;
import it.qualebex.qualebex.ui.activities.SignActivity;
import it.qualebex.qualebex.ui.listener.ResetPasswordEventListener;
import it.qualebex.qualebex.ui.views.QualeBexTextView;
import it.qualebex.qualebex.utils.RegexUtil;
import it.qualebex.network.uielements.CoreFragment;

public class ResetPasswordFragment extends CoreFragment {

    public ResetPasswordEventListener listener;
    public String password;
    public String contact;
    public String pin;
    public SignActivity.SignUpType signUpType;
    public UserController userController;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // If the host activity does not implement ResetPasswordEventListener, the cast throws; the
        // exception is caught and listener is left null rather than failing the attach.
        try {
            listener = (ResetPasswordEventListener) context;
        } catch (Exception e) {
            listener = null;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        final View root = inflater.inflate(R.layout.fragment_reset_password, container, false);
        if (getArguments() != null) {
            contact = getArguments().getString("data.key");
            pin = getArguments().getString("pin.key");
            // valueOf throws if data.type.key is missing or is not the name of a
            // SignActivity.SignUpType constant, so whoever builds the arguments must supply it
            // together with the other two keys.
            signUpType = SignActivity.SignUpType.valueOf(getArguments().getString("data.type.key"));
        }
        userController = new UserController(this);

        final ImageView icon1 = root.findViewById(R.id.reset_password_check_icon_1);
        // Both check icons start in the deactivated colour, which matches the empty field before
        // anything is typed.
        icon1.setColorFilter(ContextCompat.getColor(root.getContext(), R.color.buttonDeactivatedTextColor));
        final ImageView icon2 = root.findViewById(R.id.reset_password_check_icon_2);
        icon2.setColorFilter(ContextCompat.getColor(root.getContext(), R.color.buttonDeactivatedTextColor));

        final LinearLayout confirmContainer = root.findViewById(R.id.reset_password_confirm_btn_container);
        final QualeBexTextView confirmButton = root.findViewById(R.id.reset_password_confirm_btn);
        // password is non-null only after the watcher has accepted the current text, so a tap
        // while the button is styled as deactivated does nothing; null goes as the second
        // credential.
        confirmButton.setOnClickListener((view)-> {
            if (password != null) listener.setCredentials(password, null);
        });

        final AppCompatEditText passwordText = root.findViewById(R.id.reset_password_text);
        final Typeface typeFace = Typeface.createFromAsset(root.getContext().getAssets(), "fonts/Figtree-Regular.ttf");
        passwordText.setTypeface(typeFace);
        passwordText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) { }

            @Override
            public void afterTextChanged(Editable s) {
                // This local shadows the field of the same name, which is why the field is written
                // through ResetPasswordFragment.this below.
                final String password = s.toString();

                // Icon 1 reflects length alone: 7 characters leave it grey and 8 turn it light
                // blue.
                if (password.length() >= 8)
                    icon1.setColorFilter(ContextCompat.getColor(root.getContext(), R.color.light_blue));
                else icon1.setColorFilter(ContextCompat.getColor(root.getContext(), R.color.buttonDeactivatedTextColor));

                // Icon 2 reflects RegexUtil.isValidPassword independently of length, so the two
                // icons can light up in either order.
                if (RegexUtil.isValidPassword(password))
                    icon2.setColorFilter(ContextCompat.getColor(root.getContext(), R.color.light_blue));
                else icon2.setColorFilter(ContextCompat.getColor(root.getContext(), R.color.buttonDeactivatedTextColor));

                // Both rules are checked again together, and only when both hold is the text kept
                // and the button styled active. Any edit that breaks either rule sets password
                // back to null, so an earlier valid value cannot outlive the text that produced
                // it.
                if (password.length() >= 8 && RegexUtil.isValidPassword(password)) {
                    ResetPasswordFragment.this.password = password;
                    confirmButton.setTextColor(ContextCompat.getColor(root.getContext(), R.color.buttonActiveTextColor));
                    confirmContainer.setBackground(ContextCompat.getDrawable(root.getContext(), R.drawable.button_active));
                } else {
                    ResetPasswordFragment.this.password = null;
                    confirmButton.setTextColor(ContextCompat.getColor(root.getContext(), R.color.buttonDeactivatedTextColor));
                    confirmContainer.setBackground(ContextCompat.getDrawable(root.getContext(), R.drawable.button_deactivated));
                }
            }
        });

        return root;
    }
}
