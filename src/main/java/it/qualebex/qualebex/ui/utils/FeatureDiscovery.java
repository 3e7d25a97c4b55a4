/*
 * Decides when to show one-time onboarding UI: a home tooltip, a dialog tooltip on block pages
 * after the first, and a feed walkthrough. Completed features are recorded as keys in a string set
 * in shared preferences. Static flags keep each tooltip from starting twice within one process,
 * even before its key is stored. Tooltips are skipped whenever AppInfo reports an updated app
 * version.
 */
package it.qualebex.qualebex.ui.utils;

import android.annotation.SuppressLint;
import android.view.View;

import it.qualebex.qualebex.core.controllers.preferences.PreferencesCtrl;
import it.qualebex.qualebex.ui.activities.MainActivity;
import it.qualebex.qualebex.ui.likedislike.LikeViewCtrl;
import it.qualebex.qualebex.ui.tooltip.Tooltip;
import it.qualebex.qualebex.ui.tooltip.WalkthroughDialog;
import it.qualebex.network.uielements.VolleyUi;

import java.util.HashSet;
import java.util.Set;

import callbacks.FeedWalkthroughListener;

public class FeatureDiscovery {

    public static final String HOME_TOOLTIP = "HOME_TOOLTIP";
    public static final String DIALOG_TOOLTIP = "DIALOG_TOOLTIP";
    public static final String FEATURES_PROPS_KEY = "FEATURES";
    public static final String LAST_TIME_FEATURE_SHOWED = "last.app.starts.count";

    /**
     * Static, so they last for the process and are shared by every caller; they are not persisted.
     */
    public static boolean homeTooltipShown;
    public static boolean dialogTooltipShown;

    public static void onHomePageTooltip(final LikeViewCtrl v, final MainActivity me) {
        AppInfo ai = new AppInfo(me);
        ai.startsCount();

        final PreferencesCtrl ps = new PreferencesCtrl((VolleyUi) me);

        if (!new AppInfo(me.getContext()).isAppVersionUpdated() && !isFeatureDone(ps, FeatureDiscovery.HOME_TOOLTIP)) {
            Tooltip tooltip = Tooltip.needToStart(me, v, ps);

            if (tooltip != null) {
                if (!homeTooltipShown && !isFeatureDone(ps, FeatureDiscovery.HOME_TOOLTIP)) {
                    homeTooltipShown = true;
                    tooltip.start(tooltip, ps, me);
                }
            }
        }
    }

    public static void onBlockPageSelected(final int position, final LikeViewCtrl v, final MainActivity me) {
        PreferencesCtrl ps = new PreferencesCtrl((VolleyUi) me);

        if (!new AppInfo(me.getContext()).isAppVersionUpdated() && !FeatureDiscovery.isFeatureDone(ps, FeatureDiscovery.DIALOG_TOOLTIP)) {
            Tooltip tooltip = Tooltip.needToStart(me, v, ps);

            if (tooltip != null) {
                // Position 0 never shows the dialog tooltip; only pages from index 1 on qualify.
                if (position > 0 && !dialogTooltipShown && !FeatureDiscovery.isFeatureDone(ps, FeatureDiscovery.DIALOG_TOOLTIP)) {
                    dialogTooltipShown = true;

                    tooltip.start(tooltip, ps, me);
                }
            }
        }
    }

    static public void onFeedWalkThroughStep(final MainActivity activity, View startTarget, final View endTarget) {
        final PreferencesCtrl preferencesCtrl = new PreferencesCtrl((VolleyUi) activity);
        // A missing flag reads as false, so the walkthrough starts unless the preference is stored
        // as true.
        boolean firstRun = preferencesCtrl.getSharedPreferences().getBoolean("WALKTHROUGH_TOP_FEED", false);
        if (!firstRun) {
            WalkthroughDialog.fabWalkthroughDialogStart(activity, startTarget, preferencesCtrl,
                    new FeedWalkthroughListener(activity, endTarget, preferencesCtrl));
        }
    }

    @SuppressLint("MutatingSharedPrefs")
    public static void setFeatureDone(PreferencesCtrl ps, String featureKey, int lastStartsCount) {
        Set<String> hashSet = ps.getSharedPreferences().getStringSet(FeatureDiscovery.FEATURES_PROPS_KEY, new HashSet<String>());
        // The stored set is copied before adding, because a set returned by getStringSet must not
        // be changed in place; a null result falls back to an empty set. Adding an existing key
        // leaves the set unchanged.
        hashSet = hashSet == null ? new HashSet<String>() : new HashSet<String>(hashSet);
        hashSet.add(featureKey);

        // The feature set and the start count are written in one edit and applied asynchronously.
        ps.getEditor()
            .putStringSet(FeatureDiscovery.FEATURES_PROPS_KEY, hashSet)
            .putInt(FeatureDiscovery.LAST_TIME_FEATURE_SHOWED, lastStartsCount).apply();
    }

    public static boolean isFeatureDone(PreferencesCtrl ps, String featureKey) {
        Set<String> hashSet = ps.getSharedPreferences().getStringSet(FeatureDiscovery.FEATURES_PROPS_KEY, new HashSet<String>());
        // An absent preference yields the empty default set, so unknown keys report false.
        return hashSet.contains(featureKey);
    }
}
