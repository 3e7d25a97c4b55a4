package it.qualebex.qualebex.ui.listener;

import com.rd.PageIndicatorView;

/**
 * Onboarding screen, driven by its pages' buttons.
 */
public interface OnBoardingEventListener {
    void onContinue();

    void enableNotification();

    void onSkipButton();

    void setViewPager(PageIndicatorView pageIndicatorView);
}
