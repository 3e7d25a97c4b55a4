/*
 * Runs the same email sign-in as the sign-in button when the keyboard's done action fires in the
 * email form. With both fields filled, it shows progress, hides the keyboard and starts sign-in,
 * passing the result to EmailSignInResponseListener.
 */
package app.listeners2;

import android.view.KeyEvent;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;

import it.qualebex.qualebex.dataControllers.UserController;
import it.qualebex.qualebex.ui.activities.SignActivity;
import it.qualebex.qualebex.ui.fragments.SignInWithEmailFragment;

public final class EmailSignInEditorActionListener implements TextView.OnEditorActionListener {
    public final SignInWithEmailFragment.SignInWithEmailAdapter adapter;
    public final AppCompatEditText emailField;
    public final AppCompatEditText passwordField;

    public EmailSignInEditorActionListener(SignInWithEmailFragment.SignInWithEmailAdapter adapter, AppCompatEditText emailField, AppCompatEditText passwordField) {
        this.adapter = adapter;
        this.emailField = emailField;
        this.passwordField = passwordField;
    }

    @Override
    public final boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
        boolean handled = false;
        // 6 is the "done" IME action
        if (actionId == 6) {
            // Empty or null fields skip the sign-in silently, but the done action still counts as
            // handled.
            if (emailField.getText() != null && !emailField.getText().toString().isEmpty()) {
                if (passwordField.getText() != null && !passwordField.getText().toString().isEmpty()) {
                    String email = emailField.getText().toString();
                    String password = passwordField.getText().toString();
                    SignInWithEmailFragment fragment = adapter.outer;
                    fragment.progressContainer.setVisibility(0);
                    fragment.keyboardUtil.hideKeyboard();
                    UserController userController = fragment.userController;
                    userController.signInWithEmailAndPassword(userController.getSignUpType(SignActivity.SignUpType.EMAIL), email, password, new EmailSignInResponseListener(fragment));
                }
            }
            // Returning true consumes the done action even when nothing was submitted, so the
            // editor's default handling does not run.
            handled = true;
        }
        // Any other action id returns false and is left to the default handling.
        return handled;
    }
}
