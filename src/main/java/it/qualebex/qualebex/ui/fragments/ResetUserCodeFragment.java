/*
 * Runs the verification-code step of a password reset: it asks the server to send a code to an
 * email address or phone number, gathers the six digits the user types, and submits them for
 * checking. getInstance packs the reset type and contact into the arguments, onCreate unpacks
 * them, and onCreateView needs both before it builds the description and sends the first code
 * request. Each digit box gets a UserCodeTextWatcher paired with the next box and a
 * CodeInputWatcher given its index and the whole array. Text in the sixth box joins all six boxes
 * into code and calls UserController.check with a ResetCodeCheckListener. requestCode runs again
 * from the resend button; it sets requestInProgress, and both callbacks clear it.
 */
package it.qualebex.qualebex.ui.fragments;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;

import com.android.volley.VolleyError;

import it.qualebex.qualebex.R;
import it.qualebex.qualebex.dataControllers.UserController;
import it.qualebex.qualebex.ui.activities.ResetPasswordActivity;
import it.qualebex.qualebex.ui.activities.SignActivity;
import it.qualebex.qualebex.ui.listener.ResetPasswordEventListener;
import it.qualebex.qualebex.ui.utils.CNToolbar;
import it.qualebex.qualebex.ui.utils.textwatcher.UserCodeTextWatcher;
import it.qualebex.qualebex.ui.views.QualeBexTextView;
import it.qualebex.qualebex.utils.KeyboardUtil;
import it.qualebex.network.rest.CoreResponseListener;
import it.qualebex.network.uielements.CoreFragment;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

import app.listeners2.CodeInputWatcher;
import app.listeners2.ResetCodeCheckListener;

public class ResetUserCodeFragment extends CoreFragment {

    public AppCompatEditText codeInput1;
    public AppCompatEditText codeInput2;
    public AppCompatEditText codeInput3;
    public AppCompatEditText codeInput4;
    public AppCompatEditText codeInput5;
    public AppCompatEditText codeInput6;
    public ResetPasswordEventListener listener;
    public UserController userController;
    public String contact;
    public String resetType;
    public KeyboardUtil keyboardUtil;
    public String code;
    public boolean requestInProgress;

    /**
     * The reset type is stored by its enum name, which is why resetType is compared as a String
     * against ResetType.EMAIL.name() everywhere below.
     */
    public static ResetUserCodeFragment getInstance(ResetPasswordActivity.ResetType resetType, String contact) {
        ResetUserCodeFragment fragment = new ResetUserCodeFragment();
        Bundle args = new Bundle();
        args.putString(ResetPasswordActivity.RESET_TYPE, resetType.name());
        args.putString("data.key", contact);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // listener stays null when the host does not implement ResetPasswordEventListener; the
        // success handler in requestCode calls it for certain error codes.
        try {
            listener = (ResetPasswordEventListener) context;
        } catch (Exception e) {
            listener = null;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reading the arguments in onCreate sets resetType and contact before onCreateView, which
        // uses resetType directly to pick the wording.
        if (getArguments() != null) {
            resetType = getArguments().getString(ResetPasswordActivity.RESET_TYPE);
            contact = getArguments().getString("data.key");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_user_code, container, false);
        CNToolbar toolbar = CNToolbar.build(getActivity(), root);
        if (toolbar != null) toolbar.showBack();

        final QualeBexTextView userCodeDesc = root.findViewById(R.id.user_code_desc);
        // EMAIL shows the contact as given, after the email wording. Any other type shows the
        // contact as a phone number with a leading plus, so a contact of 391234567 reads
        // +391234567.
        userCodeDesc.setText(resetType.equals(ResetPasswordActivity.ResetType.EMAIL.name()) ? String.format("%s %s", getString(R.string.user_code_number_desc), contact) : String.format("%s +%s", getString(R.string.user_code_number_text), contact));

        userController = new UserController(this);

        // keyboardUtil stays null when there is no activity; the sixth-box watcher checks for that
        // before hiding the keyboard.
        if (getActivity() != null) {
            keyboardUtil = new KeyboardUtil(getActivity());
        }

        // The first request goes out as soon as the view is built, with notify true so that the
        // server's description is toasted.
        requestCode(true);

        final QualeBexTextView resendCode = root.findViewById(R.id.user_code_resend_btn);
        resendCode.setOnClickListener(view -> requestCode(true));

        codeInput1 = root.findViewById(R.id.user_code_number_1);
        codeInput2 = root.findViewById(R.id.user_code_number_2);
        codeInput3 = root.findViewById(R.id.user_code_number_3);
        codeInput4 = root.findViewById(R.id.user_code_number_4);
        codeInput5 = root.findViewById(R.id.user_code_number_5);
        codeInput6 = root.findViewById(R.id.user_code_number_6);

        // Each of the first five boxes gets a watcher holding the next box and itself. The sixth
        // box has its own watcher instead, because it ends the entry.
        codeInput1.addTextChangedListener(new UserCodeTextWatcher(codeInput2, codeInput1));
        codeInput2.addTextChangedListener(new UserCodeTextWatcher(codeInput3, codeInput2));
        codeInput3.addTextChangedListener(new UserCodeTextWatcher(codeInput4, codeInput3));
        codeInput4.addTextChangedListener(new UserCodeTextWatcher(codeInput5, codeInput4));
        codeInput5.addTextChangedListener(new UserCodeTextWatcher(codeInput6, codeInput5));
        codeInput6.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Only text in the sixth box triggers a submission; clearing that box does
                // nothing. Earlier boxes that are empty add nothing to the builder, so code can be
                // shorter than six characters.
                if (!editable.toString().isEmpty()) {
                    if (keyboardUtil != null) keyboardUtil.hideKeyboard();
                    final AppCompatEditText[] inputs = new AppCompatEditText[]{
                            codeInput1,
                            codeInput2,
                            codeInput3,
                            codeInput4,
                            codeInput5,
                            codeInput6
                    };
                    // Clear the focus and collect the digits of the code
                    StringBuilder builder = new StringBuilder();
                    for (AppCompatEditText input : inputs) {
                        input.clearFocus();
                        if (input.getText() != null) {
                            builder.append(input.getText().toString());
                        }
                    }
                    // Authenticate
                    code = builder.toString();
                    // The reset type picks the sign-up type passed to getSignUpType. check then
                    // receives the RECOVER endpoint, the contact and the joined code, and its
                    // result goes to a ResetCodeCheckListener bound to this fragment.
                    userController.check(userController.getSignUpType(resetType.equals(ResetPasswordActivity.ResetType.EMAIL.name()) ? SignActivity.SignUpType.EMAIL : SignActivity.SignUpType.MSISDN), UserController.EndPoint.RECOVER, contact, code, new ResetCodeCheckListener(ResetUserCodeFragment.this));
                }
            }
        });

        final QualeBexTextView loginWithPassBtn = root.findViewById(R.id.user_code_sign_in_with_password_btn);
        // The password sign-in button in the shared code layout is hidden on this reset screen.
        loginWithPassBtn.setVisibility(View.GONE);

        final AppCompatEditText[] codem = new AppCompatEditText[]{
                codeInput1,
                codeInput2,
                codeInput3,
                codeInput4,
                codeInput5,
                codeInput6
        };

        // A second watcher goes on each box, built with the box's index c (0 to 5) and the full
        // array, so every box ends up with two watchers.
        for (int c = 0; c < codem.length; c++) {
            codem[c].addTextChangedListener(new CodeInputWatcher(c, codem));
        }

        return root;
    }

    /**
     * notify controls only whether the success description is toasted. Error toasts, the
     * error-code handling and the reset of requestInProgress happen either way.
     */
    public final void requestCode(final boolean notify) {
        requestInProgress = true;
        // The sign-up type and the RECOVER endpoint are chosen the same way as in the sixth-box
        // check call, so the code is requested and verified in the same recovery flow.
        userController.start(userController.getSignUpType(resetType.equals(ResetPasswordActivity.ResetType.EMAIL.name()) ? SignActivity.SignUpType.EMAIL : SignActivity.SignUpType.MSISDN), UserController.EndPoint.RECOVER, contact, new CoreResponseListener() {
            @Override
            public void onError(VolleyError error) {
                Toast toast = null;
                // Uses the generic server_error string when the Volley error carries no message.
                if (error.getMessage() != null)
                    toast = Toast.makeText(getContext(), error.getMessage(), Toast.LENGTH_LONG);
                else toast = Toast.makeText(getContext(), R.string.server_error, Toast.LENGTH_LONG);
                toast.show();
                requestInProgress = false;
            }

            @Override
            public void onSuccess(Object response) {
                final JSONObject data = (JSONObject) response;
                Log.d("ResetUserCode", data.toString());
                // optString gives an empty string rather than null for a missing key, so errorCode
                // and description always have a value for the comparisons and the toasts below.
                String errorCode = data.optString("code");
                if (notify) {
                    final String description = data.optString("description");
                    Toast toast = null;
                    // For phone resets, the first run of digits in the description is taken as the
                    // number and gets a plus in front: "sent to 391234567" becomes "sent to
                    // +391234567". replaceAll reads the digits as a regex, and plain digits match
                    // only themselves.
                    if (!resetType.equals(ResetPasswordActivity.ResetType.EMAIL.name())) {
                        final String phoneNumber = getPhoneNumber(description);
                        if (phoneNumber != null && !phoneNumber.isEmpty())
                            toast = Toast.makeText(getContext(), description.replaceAll(phoneNumber, "+" + phoneNumber), Toast.LENGTH_LONG);
                        else toast = Toast.makeText(getContext(), description, Toast.LENGTH_LONG);
                    } else {
                        toast = Toast.makeText(getContext(), description, Toast.LENGTH_LONG);
                    }

                    if (toast != null) toast.show();
                }

                // On any of these three codes the host is asked to go back through onBackPressed,
                // whether or not notify is true.
                if (errorCode.equalsIgnoreCase(UserController.USER_ALREADY_REGISTERED) || errorCode.equalsIgnoreCase(UserController.USER_ALREADY_REGISTERED_BY_OAUTH) || errorCode.equalsIgnoreCase(UserController.INVALID_FIELDS)) {
                    listener.onBackPressed();
                }
                requestInProgress = false;
            }
        });
    }

    /**
     * Returns the first run of consecutive digits in input, or null for null, empty or digit-free
     * input. The pattern must cover the whole string: non-digits, then digits captured as group 1,
     * then the rest, so "Code sent to 39 123" yields "39". Because . does not match a line break,
     * a line break after the digits makes matches fail, and the result is null.
     */
    private String getPhoneNumber(final String input) {
        String result = null;
        if (input == null || input.isEmpty()) return result;
        Pattern pattern = Pattern.compile("[^0-9]*([0-9]+).*");
        Matcher matcher = pattern.matcher(input);
        if (matcher.matches() && !matcher.group().isEmpty()) {
            result = matcher.group(1);
        }
        return result;
    }
}
