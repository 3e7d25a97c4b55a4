package it.qualebex.qualebex.ui.activities;

import android.view.View;

import it.qualebex.qualebex.utils.KeyboardUtil;

/**
 * Hides the wizard's next button while the keyboard is open for the zone search, so it does not
 * sit over the list.
 */
public final class WizardKeyboardListener implements KeyboardUtil.OnKeyboardActionListener {
    public final FeedWizardActivity activity;

    public WizardKeyboardListener(FeedWizardActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onKeyboard(boolean show, int keyboardSize) {
        activity.nextButtonContainer.setVisibility(show ? View.GONE : View.VISIBLE);
    }
}
