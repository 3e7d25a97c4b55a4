package callbacks;

import android.view.View;

import it.qualebex.qualebex.ui.activities.MainActivity;
import it.qualebex.qualebex.ui.tooltip.WalkthroughDialog;
import it.qualebex.qualebex.core.controllers.preferences.PreferencesCtrl;

/**
 * Chains the feed walkthrough: when step "1 / 2" is dismissed, shows step "2 / 2" on endTarget.
 * The second step has no follow-up.
 */
public final class FeedWalkthroughListener implements WalkthroughDialog.WalkthroughDialogEvent {

    public final MainActivity activity;
    public final View endTarget;
    public final PreferencesCtrl preferencesCtrl;

    public FeedWalkthroughListener(MainActivity activity, View endTarget, PreferencesCtrl preferencesCtrl) {
        this.activity = activity;
        this.endTarget = endTarget;
        this.preferencesCtrl = preferencesCtrl;
    }

    @Override
    public void onDismiss() {
        WalkthroughDialog.topWalkthroughDialogStart(activity, endTarget, preferencesCtrl, null);
    }
}
