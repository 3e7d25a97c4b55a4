/*
 * Verifies a six-digit sign-up code sent to an email address or a phone number. When the view is
 * created, it reads the contact and the sign-up type from the arguments, asks UserController to
 * send the code at once, and shows a prompt naming the contact. The six single-digit inputs are
 * chained by watchers. When the sixth box gets text, the digits are joined into code and passed to
 * UserController.check, whose outcome goes to SignUpCodeCheckListener. onAttach takes the host as
 * SignEventListener, or leaves it null.
 */
package it.qualebex.qualebex.ui.fragments;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;

import app.listeners.DispatchingClickListener;

import it.qualebex.qualebex.R;
import it.qualebex.qualebex.dataControllers.UserController;
import it.qualebex.qualebex.ui.activities.SignActivity;
import it.qualebex.qualebex.ui.listener.SignEventListener;
import it.qualebex.qualebex.ui.utils.CNToolbar;
import it.qualebex.qualebex.ui.utils.textwatcher.UserCodeTextWatcher;
import it.qualebex.qualebex.ui.views.QualeBexTextView;
import it.qualebex.qualebex.utils.KeyboardUtil;
import it.qualebex.network.uielements.CoreFragment;

import app.listeners2.PinInputWatcher;
import app.listeners2.SignUpCodeSendListener;
import app.listeners2.SignUpCodeCheckListener;

public class SignUpUserCodeFragment extends CoreFragment {
    public UserController userController;
    public SignEventListener eventListener;
    public KeyboardUtil keyboardUtil;
    public SignActivity.SignUpType signUpType;
    public String contact;

    public AppCompatEditText codeInput1;
    public AppCompatEditText codeInput2;
    public AppCompatEditText codeInput3;
    public AppCompatEditText codeInput4;
    public AppCompatEditText codeInput5;
    public AppCompatEditText codeInput6;
    /**
     * Holds the last joined value sent for checking.
     */
    public String code;
    public boolean ready;

    public SignUpUserCodeFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_user_code, container, false);

        CNToolbar toolbar = CNToolbar.build(getActivity(), view);
        if (toolbar != null) {
            toolbar.showBack();
        }

        // valueOf throws when the type string is missing or names no SignUpType constant.
        // signUpType is used below without a null check.
        if (getArguments() != null) {
            contact = getArguments().getString("data.key");
            signUpType = SignActivity.SignUpType.valueOf(getArguments().getString("data.type.key"));
        }

        userController = new UserController(this);

        if (getActivity() != null) {
            keyboardUtil = new KeyboardUtil(getActivity());
        }

        // ready is set before the send request starts. The request goes out each time the view is
        // created, not only on first entry.
        ready = true;
        userController.start(userController.getSignUpType(signUpType), UserController.EndPoint.AUTH, contact, new SignUpCodeSendListener(this, true));
        QualeBexTextView desc = view.findViewById(R.id.user_code_desc);
        // For EMAIL the contact is shown as is. Any other type puts a "+" before it, so contact
        // "39123" appears as "+39123".
        desc.setText(signUpType.equals(SignActivity.SignUpType.EMAIL) ? String.format("%s %s", getString(R.string.user_code_number_desc), contact)
                : String.format("%s +%s", getString(R.string.user_code_number_text), contact));

        QualeBexTextView resendButton = view.findViewById(R.id.user_code_resend_btn);
        resendButton.setOnClickListener(new DispatchingClickListener(this, 8));

        codeInput1 = view.findViewById(R.id.user_code_number_1);
        codeInput2 = view.findViewById(R.id.user_code_number_2);
        codeInput3 = view.findViewById(R.id.user_code_number_3);
        codeInput4 = view.findViewById(R.id.user_code_number_4);
        codeInput5 = view.findViewById(R.id.user_code_number_5);
        codeInput6 = view.findViewById(R.id.user_code_number_6);

        // Each watcher receives the next box and its own. The sixth box has no next box, so it
        // gets the anonymous watcher below.
        codeInput1.addTextChangedListener(new UserCodeTextWatcher(codeInput2, codeInput1));
        codeInput2.addTextChangedListener(new UserCodeTextWatcher(codeInput3, codeInput2));
        codeInput3.addTextChangedListener(new UserCodeTextWatcher(codeInput4, codeInput3));
        codeInput4.addTextChangedListener(new UserCodeTextWatcher(codeInput5, codeInput4));
        codeInput5.addTextChangedListener(new UserCodeTextWatcher(codeInput6, codeInput5));
        codeInput6.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Fires on any non-empty text in the sixth box, even when earlier boxes are empty.
                if (!s.toString().isEmpty()) {
                    if (keyboardUtil != null) {
                        keyboardUtil.hideKeyboard();
                    }

                    AppCompatEditText[] inputs = {codeInput1, codeInput2, codeInput3, codeInput4, codeInput5, codeInput6};
                    // Clear the focus of every digit and join them into the code
                    StringBuilder builder = new StringBuilder();
                    // Empty boxes add nothing. For example, digits "1","2","","4","5","6" give
                    // code "12456", and that code is still sent.
                    for (AppCompatEditText input : inputs) {
                        input.clearFocus();
                        if (input.getText() != null) {
                            builder.append(input.getText().toString());
                        }
                    }
                    code = builder.toString();

                    userController.check(
                            userController.getSignUpType(signUpType),
                            UserController.EndPoint.AUTH, contact, code, new SignUpCodeCheckListener(SignUpUserCodeFragment.this));
                }
            }
        });

        // Adds a second watcher per box, given its index from 0 to 5 and the whole array, so
        // codeInput6 carries two watchers.
        AppCompatEditText[] inputs = {codeInput1, codeInput2, codeInput3, codeInput4, codeInput5, codeInput6};
        for (int count = 0; count < inputs.length; count++) {
            AppCompatEditText input = inputs[count];
            input.addTextChangedListener(new PinInputWatcher(count, inputs));
        }

        return view;
    }

    /**
     * A host that does not implement SignEventListener leaves eventListener null instead of
     * throwing.
     */
    @Override
    public void onAttach(@NonNull Context context)  {
        super.onAttach(context);

        try {
            eventListener = (SignEventListener) context;
        }
        catch (Exception e) {
            eventListener = null;
        }
    }
}
