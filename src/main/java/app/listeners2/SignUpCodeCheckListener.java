/*
 * Handles the server's answer to a sign-up code check. A positive answer passes the contact, code
 * and sign-up type on to password creation. A negative one clears the six code fields, refocuses
 * the first and shows the server's description, while a network error only shows a message.
 */
package app.listeners2;

import android.util.Log;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatEditText;

import com.android.volley.VolleyError;

import it.qualebex.qualebex.R;
import it.qualebex.qualebex.ui.fragments.SignUpUserCodeFragment;
import it.qualebex.network.rest.CoreResponseListener;
import it.qualebex.network.uielements.CoreFragment;

import org.json.JSONObject;

public final class SignUpCodeCheckListener extends CoreResponseListener {
    public final SignUpUserCodeFragment fragment;

    public SignUpCodeCheckListener(SignUpUserCodeFragment fragment) {
        this.fragment = fragment;
    }

    @Override // it.qualebex.network.rest.CoreResponseListener
    public final void onError(VolleyError error) {
        Toast errorToast;
        // Without an error message, the generic server error string is shown instead.
        String errorMessage = error.getMessage();
        CoreFragment coreFragment = fragment;
        if (errorMessage != null) {
            errorToast = Toast.makeText(coreFragment.getContext(), error.getMessage(), 1);
        } else {
            errorToast = Toast.makeText(coreFragment.getContext(), R.string.server_error, 1);
        }
        // Unlike the reset flow, a network error here keeps the user on the code screen.
        errorToast.show();
    }

    @Override // it.qualebex.network.rest.CoreResponseListener
    public final void onSuccess(Object obj) {
        JSONObject jsonObject = (JSONObject) obj;
        Log.d("SignUp_Check", jsonObject.toString());
        String success = jsonObject.optString("success");
        String description = jsonObject.optString("description");
        // The success flag is read as a string and matched case-insensitively against "true"; a
        // missing key gives an empty string, which counts as failure.
        boolean isSucceed = success.equalsIgnoreCase("true");
        SignUpUserCodeFragment signUpUserCodeFragment = fragment;
        if (isSucceed) {
            signUpUserCodeFragment.eventListener.createPassword(signUpUserCodeFragment.contact, signUpUserCodeFragment.code, signUpUserCodeFragment.signUpType);
        } else {
            // Each of the six fields is emptied and loses focus before the first one asks for
            // focus again.
            AppCompatEditText[] inputFields = {signUpUserCodeFragment.codeInput1, signUpUserCodeFragment.codeInput2, signUpUserCodeFragment.codeInput3, signUpUserCodeFragment.codeInput4, signUpUserCodeFragment.codeInput5, signUpUserCodeFragment.codeInput6};
            for (AppCompatEditText field : inputFields) {
                field.setText("");
                field.clearFocus();
            }
            if (inputFields[0] != null) {
                inputFields[0].requestFocus();
            }
            // The description is empty when the response has no such key.
            Toast.makeText(signUpUserCodeFragment.getContext(), description, 1).show();
        }
    }
}
