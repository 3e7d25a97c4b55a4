/*
 * Handles the server's answer to a request that sends a sign-up code. It may show the server's
 * description, adding a plus sign before the first run of digits for non-email sign-ups. It leaves
 * the screen for certain result codes or on a network error, and clears the fragment's ready flag
 * on both paths.
 */
package app.listeners2;

import android.util.Log;
import android.widget.Toast;

import com.android.volley.VolleyError;

import it.qualebex.qualebex.R;
import it.qualebex.qualebex.dataControllers.UserController;
import it.qualebex.qualebex.ui.activities.SignActivity;
import it.qualebex.qualebex.ui.fragments.SignUpUserCodeFragment;
import it.qualebex.network.rest.CoreResponseListener;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public final class SignUpCodeSendListener extends CoreResponseListener {
    public final SignUpUserCodeFragment signUpFragment;
    /**
     * When false, a successful response shows no toast at all.
     */
    public final boolean showDescription;

    public SignUpCodeSendListener(SignUpUserCodeFragment fragment, boolean showDescription) {
        signUpFragment = fragment;
        this.showDescription = showDescription;
    }

    @Override // it.qualebex.network.rest.CoreResponseListener
    public final void onError(VolleyError error) {
        Toast errorToast;
        String errorMessage = error.getMessage();
        SignUpUserCodeFragment signUpUserCodeFragment = signUpFragment;
        if (errorMessage != null) {
            errorToast = Toast.makeText(signUpUserCodeFragment.getContext(), error.getMessage(), 1);
        } else {
            errorToast = Toast.makeText(signUpUserCodeFragment.getContext(), R.string.server_error, 1);
        }
        errorToast.show();
        signUpUserCodeFragment.eventListener.onBackPressed();
        // The ready flag is cleared after an error just as it is after a success.
        signUpUserCodeFragment.ready = false;
    }

    @Override // it.qualebex.network.rest.CoreResponseListener
    public final void onSuccess(Object obj) {
        Toast sendResultToast;
        JSONObject jsonObject = (JSONObject) obj;
        Log.d("SignUp_Start", jsonObject.toString());
        String code = jsonObject.optString("code");
        if (showDescription) {
            String description = jsonObject.optString("description");
            if (signUpFragment.signUpType.equals(SignActivity.SignUpType.EMAIL)) {
                sendResultToast = Toast.makeText(signUpFragment.getContext(), description, 1);
            } else {
                String countryCode = null;
                // The pattern captures the first run of digits; "Code sent to 393331234567" yields
                // 393331234567, while a description without digits does not match and is shown
                // unchanged.
                Matcher matcher = Pattern.compile("[^0-9]*([0-9]+).*").matcher(description);
                if (matcher.matches()) {
                    if (!matcher.group().isEmpty()) {
                        countryCode = matcher.group(1);
                    }
                }
                if (countryCode != null && !countryCode.isEmpty()) {
                    // Every occurrence of that digit run gets a plus prefix, so the example
                    // becomes "Code sent to +393331234567".
                    sendResultToast = Toast.makeText(signUpFragment.getContext(), description.replaceAll(countryCode, "+" + countryCode), 1);
                } else {
                    sendResultToast = Toast.makeText(signUpFragment.getContext(), description, 1);
                }
            }
            sendResultToast.show();
        }
        // Already registered, registered through OAuth and invalid fields send the user back. The
        // code is compared case-insensitively and is an empty string when the key is absent, which
        // matches none of them.
        if (code.equalsIgnoreCase(UserController.USER_ALREADY_REGISTERED) || code.equalsIgnoreCase(UserController.USER_ALREADY_REGISTERED_BY_OAUTH) || code.equalsIgnoreCase(UserController.INVALID_FIELDS)) {
            signUpFragment.eventListener.onBackPressed();
        }
        signUpFragment.ready = false;
    }
}
