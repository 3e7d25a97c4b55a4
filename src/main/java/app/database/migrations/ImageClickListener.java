package app.database.migrations;

import com.facebook.GraphRequest;
import com.facebook.GraphResponse;

import org.json.JSONObject;

import it.qualebex.qualebex.ui.fragments.SignUpProfileFragment;

/**
 * Receives the Facebook "me" reply (id, email, name) during Facebook sign-up and pre-fills the
 * profile form: the email, and the name split at its first space into first and last name. kind is
 * the caller's branch id (8) and picks nothing else.
 */
public final class ImageClickListener implements GraphRequest.GraphJSONObjectCallback {

    public final SignUpProfileFragment fragment;

    public ImageClickListener(SignUpProfileFragment fragment, int kind) {
        this.fragment = fragment;
    }

    @Override
    public void onCompleted(JSONObject object, GraphResponse response) {
        // A failed request has no object; the form is then left as it is.
        if (object == null) return;
        String email = object.optString("email", "");
        if (!email.isEmpty()) {
            fragment.email = email;
            fragment.emailInput.setText(email);
        }
        String name = object.optString("name", "").trim();
        int space = name.indexOf(' ');
        fragment.userNameInput.setText(space < 0 ? name : name.substring(0, space));
        fragment.lastNameInput.setText(space < 0 ? "" : name.substring(space + 1).trim());
    }
}
