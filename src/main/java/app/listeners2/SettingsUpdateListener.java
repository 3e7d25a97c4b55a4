/*
 * Ends a settings update request: whether it succeeds or fails, it hides the progress view and
 * redraws the settings sections.
 */
package app.listeners2;

import it.qualebex.qualebex.ui.fragments.SettingsFragment;
import it.qualebex.network.CoreController;

public final class SettingsUpdateListener implements CoreController.ParsedResponse {
    public final SettingsFragment fragment;

    public SettingsUpdateListener(SettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onSuccess(Object obj) {
        SettingsFragment settingsFragment = this.fragment;
        settingsFragment.progressContainer.setVisibility(8);
        settingsFragment.updateSections();
    }

    /**
     * The error text is ignored, so a failure looks the same to the user as a success.
     */
    @Override
    public final void onError(String str) {
        SettingsFragment settingsFragment = this.fragment;
        settingsFragment.progressContainer.setVisibility(8);
        settingsFragment.updateSections();
    }
}
