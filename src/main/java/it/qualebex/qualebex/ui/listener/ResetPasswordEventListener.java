package it.qualebex.qualebex.ui.listener;

import it.qualebex.qualebex.ui.activities.SignActivity;

/**
 * Password reset screen, driven by its pages.
 */
public interface ResetPasswordEventListener {
    void onBackPressed();

    void signIn();

    /**
     * One of the two is null: the new password or the contact to reset.
     */
    void setCredentials(String password, String email);

    void resetPassword(String contact, String code, SignActivity.SignUpType type);
}
