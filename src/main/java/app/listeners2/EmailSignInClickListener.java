/*
 * Handles the email sign-in button. It reads the email and password fields and, when both hold
 * text, shows the fragment's progress view, hides the keyboard and starts an email-and-password
 * sign-in whose result goes to EmailSignInResponseListener.
 */
package app.listeners2;

import android.view.View;

import androidx.appcompat.widget.AppCompatEditText;

import it.qualebex.qualebex.dataControllers.UserController;
import it.qualebex.qualebex.ui.activities.SignActivity;
import it.qualebex.qualebex.ui.fragments.SignInWithEmailFragment;

public final class EmailSignInClickListener implements View.OnClickListener {
    public final SignInWithEmailFragment.SignInWithEmailAdapter adapter;
    public final AppCompatEditText emailField;
    public final AppCompatEditText passwordField;

    public EmailSignInClickListener(SignInWithEmailFragment.SignInWithEmailAdapter adapter, AppCompatEditText emailField, AppCompatEditText passwordField) {
        this.adapter = adapter;
        this.emailField = emailField;
        this.passwordField = passwordField;
    }

    @Override
    public final void onClick(View view) {
        // If either field is null or empty, the click does nothing at all and shows no message to
        // the user.
        if (emailField.getText() != null && !emailField.getText().toString().isEmpty()) {
            if (passwordField.getText() != null && !passwordField.getText().toString().isEmpty()) {
                String email = emailField.getText().toString();
                String password = passwordField.getText().toString();
                SignInWithEmailFragment fragment = adapter.outer;
                fragment.progressContainer.setVisibility(0);
                fragment.keyboardUtil.hideKeyboard();
                UserController userController = fragment.userController;
                // The response listener hides the progress view shown above again, on both success
                // and error.
                userController.signInWithEmailAndPassword(userController.getSignUpType(SignActivity.SignUpType.EMAIL), email, password, new EmailSignInResponseListener(fragment));
            }
        }
    }
}
