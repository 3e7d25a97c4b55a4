/*
 * Reacts to the reset-password request. A success flag of "true" sends the user to sign in, and
 * any other reply shows the server's description. A network error shows a message and navigates
 * back.
 */
package app.listeners2;

import android.util.Log;
import android.widget.Toast;

import com.android.volley.VolleyError;

import it.qualebex.qualebex.R;
import it.qualebex.qualebex.ui.fragments.ResetPasswordFragment;
import it.qualebex.network.rest.CoreResponseListener;

import org.json.JSONObject;

public final class ResetPasswordResponseListener extends CoreResponseListener {
    public final ResetPasswordFragment fragment;

    public ResetPasswordResponseListener(ResetPasswordFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSuccess(Object object) {
        JSONObject response = (JSONObject)object;
        Log.d("SignUp", response.toString());
        // optString yields an empty string when the key is missing, so a reply without success
        // counts as a failure.
        String message = response.optString("success");
        String descr = response.optString("description");
        if(message.equalsIgnoreCase("true"))
            fragment.listener.signIn();
        else
            Toast.makeText(fragment.getContext(), descr, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onError(VolleyError error) {
        Toast toast = null != error.getMessage() ?
                Toast.makeText(fragment.getContext(), error.getMessage(), Toast.LENGTH_LONG) :
                Toast.makeText(fragment.getContext(), R.string.server_error, Toast.LENGTH_LONG);

        // The error text falls back to the generic server-error string when Volley gives no
        // message.
        toast.show();

        fragment.listener.onBackPressed();
    }
}
