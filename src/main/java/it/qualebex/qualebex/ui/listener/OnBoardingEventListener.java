package it.qualebex.qualebex.ui.listener;

/**
 * Onboarding screen, driven by its pages' buttons.
 */
public interface OnBoardingEventListener {
    void onContinue();

    void enableNotification();

    void onSkipButton();
}
