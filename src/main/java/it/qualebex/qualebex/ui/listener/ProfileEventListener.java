package it.qualebex.qualebex.ui.listener;

/**
 * Profile screen, driven by the sign-up profile pages.
 */
public interface ProfileEventListener {
    void onSkipButton();

    void onTracking(String value, String token);

    void showThankYouPage();

    void showUserProfileFragment(boolean openProfile, boolean fromNavigation);
}
