/*
 * Handles the server's answer to a password-reset code check. A network error shows a message and
 * leaves the code screen, and a positive answer moves on to setting a new password. A negative
 * answer empties the six code fields, puts the cursor back in the first one and shows the server's
 * description.
 */
package app.listeners2;

import android.util.Log;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatEditText;

import com.android.volley.VolleyError;

import it.qualebex.qualebex.R;
import it.qualebex.qualebex.ui.activities.ResetPasswordActivity;
import it.qualebex.qualebex.ui.activities.SignActivity;
import it.qualebex.qualebex.ui.fragments.ResetUserCodeFragment;
import it.qualebex.network.rest.CoreResponseListener;

import org.json.JSONObject;

public final class ResetCodeCheckListener extends CoreResponseListener {
    public final ResetUserCodeFragment fragment;

    public ResetCodeCheckListener(ResetUserCodeFragment fragment) {
        this.fragment = fragment;
    }

    @Override // it.qualebex.network.rest.CoreResponseListener
    public final void onError(VolleyError error) {
        Toast errorToast;
        // Falls back to the generic server error text when the error carries no message.
        String errorMessage = error.getMessage();
        ResetUserCodeFragment resetUserCodeFragment = fragment;
        if (errorMessage != null) {
            errorToast = Toast.makeText(resetUserCodeFragment.getContext(), error.getMessage(), 1);
        } else {
            errorToast = Toast.makeText(resetUserCodeFragment.getContext(), R.string.server_error, 1);
        }
        errorToast.show();
        // After any network error, the screen is left through the listener's back action.
        resetUserCodeFragment.listener.onBackPressed();
    }

    @Override // it.qualebex.network.rest.CoreResponseListener
    public final void onSuccess(Object obj) {
        JSONObject jsonObject = (JSONObject) obj;
        Log.d("SignIn_Check", jsonObject.toString());
        String success = jsonObject.optString("success");
        String description = jsonObject.optString("description");
        // Only a "success" value of "true", in any letter case, counts; a missing key yields an
        // empty string and is treated as failure.
        boolean isSucceed = success.equalsIgnoreCase("true");
        ResetUserCodeFragment resetUserCodeFragment = fragment;
        if (isSucceed) {
            // The reset type string is compared with the EMAIL enum name, and any other value is
            // passed on as MSISDN.
            resetUserCodeFragment.listener.resetPassword(resetUserCodeFragment.contact, resetUserCodeFragment.code, resetUserCodeFragment.resetType.equals(ResetPasswordActivity.ResetType.EMAIL.name()) ? SignActivity.SignUpType.EMAIL : SignActivity.SignUpType.MSISDN);
            return;
        }
        // Every field is cleared and unfocused before the first one takes focus again, so the user
        // retypes the whole code.
        AppCompatEditText[] inputFields = {resetUserCodeFragment.codeInput1, resetUserCodeFragment.codeInput2, resetUserCodeFragment.codeInput3, resetUserCodeFragment.codeInput4, resetUserCodeFragment.codeInput5, resetUserCodeFragment.codeInput6};
        for (AppCompatEditText field : inputFields) {
            field.setText("");
            field.clearFocus();
        }
        if (inputFields[0] != null) {
            inputFields[0].requestFocus();
        }
        // The description comes from the response and is empty if the key is absent.
        Toast.makeText(resetUserCodeFragment.getContext(), description, 1).show();
    }
}
