/*
 * Callbacks a sign-in host implements for its pages: choosing a method, passing the email or phone
 * picked, the typed code, the new password and the profile details. The last three steps also
 * carry a SignActivity.SignUpType.
 */
package it.qualebex.qualebex.ui.listener;

import it.qualebex.qualebex.ui.activities.SignActivity;

/**
 * Sign-in and sign-up screen, driven by its pages.
 */
public interface SignEventListener {
    void signIn();

    void signUp();

    void signInWithPassword(String email);

    void signUpWithEmail();

    void signUpWithFacebook();

    void signUpWithGoogle();

    void onEmailSelected(String email);

    /**
     * Prefix and number arrive as separate strings, unlike forgotPhoneNumberPassword, which takes
     * a single string.
     */
    void onPhoneNumberSelected(String prefix, String phoneNumber);

    void userGeneratedCode(String userCode, SignActivity.SignUpType signUpType);

    void createPassword(String pin, String phoneNumber, SignActivity.SignUpType signUpType);

    void editProfile(String name, String surname, String email, SignActivity.SignUpType signUpType);

    void forgotEmailPassword(String email);

    void forgotPhoneNumberPassword(String phoneNumber);

    void onSignInTracking(String trackValue, String userAccessType);

    void onComplete();

    void onSkipButton();

    void onBackPressed();
}
