package sectionactions;

import android.view.View;

import it.qualebex.qualebex.ui.activities.CookiesPrivacyActivity;
import it.qualebex.qualebex.recommendations.RecommendationsLauncher;

/**
 * The privacy row of the privacy screen: opens the apps' privacy policy page in the browser.
 * kind is the caller's branch id (3) and picks nothing else.
 */
public final class SectionClickListener implements View.OnClickListener {

    public final CookiesPrivacyActivity activity;

    public SectionClickListener(CookiesPrivacyActivity activity, int kind) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        RecommendationsLauncher.openInExternalBrowser(activity, CookiesPrivacyActivity.PRIVACY_APP_URL);
    }
}
