/*
 * Shows onboarding tooltips as a chain of non-cancelable dialogs, one step per dialog, and records
 * in preferences which steps and chains have been seen. needToStart builds the first unseen chain,
 * getInstance packs its key and steps into the arguments, and onCreate takes the first step as
 * currentStep and keeps the rest. Each dismiss either shows a new Tooltip for the remaining steps
 * under the same key or, after the last step, marks the whole chain as discovered. The static
 * currentInstance points at the most recently built tooltip, and start disables home scrolling,
 * which onDetach re-enables.
 */
package it.qualebex.qualebex.ui.tooltip;

import android.graphics.Point;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.fragment.app.DialogFragment;

import app.listeners.ViewClickListener;

import it.qualebex.qualebex.R;
import it.qualebex.qualebex.core.controllers.preferences.PreferencesCtrl;
import it.qualebex.qualebex.ui.activities.MainActivity;
import it.qualebex.qualebex.ui.likedislike.LikeViewCtrl;
import it.qualebex.qualebex.ui.utils.BottomBarHandler;
import it.qualebex.qualebex.ui.utils.FeatureDiscovery;
import it.qualebex.qualebex.utils.DisplayUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class Tooltip extends DialogFragment {

    /**
     * Argument keys for the step list and the chain key; the two prefixes below build preference
     * keys for the JSON step snapshots.
     */
    private static final String STEP = "STEP";
    private static final String STEP_KEY = "STEP_KEY";
    private static final String TOOLTIP_DATA_STEP_KEY = "TOOLTIP_DATA_STEP_";
    private static final String TOOLTIP_DATA_SINGLE_KEY = "TOOLTIP_DATA_SINGLE_";
    /**
     * Set by every getInstance call and cleared in onDetach only if it still points at the
     * detaching tooltip, so a follow-up step built during dismiss is not cleared when its
     * predecessor detaches.
     */
    public static Tooltip currentInstance;
    public String stepKey;
    /**
     * Steps still to show after currentStep; empty on the last step of a chain.
     */
    public TooltipStep[] steps;
    public TooltipStep currentStep;
    public View targetView;
    public ConstraintLayout rootLayout;
    public PreferencesCtrl preferences;

    /**
     * Stores the step as JSON under TOOLTIP_DATA_SINGLE_ plus the key; getTooltipSessionData reads
     * the same key back.
     */
    public static void saveSingleData(PreferencesCtrl preferences, String key, TooltipStep data) {
        preferences
                .getEditor()
                .putString(TOOLTIP_DATA_SINGLE_KEY + key, TooltipStep.toJson(data))
                .apply();
    }

    public static TooltipStep.TooltipData getTooltipSessionData(PreferencesCtrl
                                                                        preferences, String key) {
        // Returns null both when nothing is stored and when the stored text is not valid JSON, so
        // callers cannot tell the two cases apart.
        JSONObject json = null;
        String data = preferences.getSharedPreferences().
                getString(TOOLTIP_DATA_SINGLE_KEY + key, null);
        if (data != null) {
            try {
                json = new JSONObject(data);
                return new TooltipStep.TooltipData(json);

            } catch (JSONException e) {
                return null;
            }

        } else {
            return null;
        }
    }

    @Nullable
    public static Tooltip needToStart(MainActivity activity, LikeViewCtrl likeCtrl, PreferencesCtrl
            preferences) {
        // The result stays null when neither chain applies: the home chain is done and either the
        // like chain is done or likeCtrl is null.
        Tooltip suggestionDialog = null;
        BottomBarHandler bottomBarHandler = activity.getBottomBarHandler();
        // The home chain is offered until DISCOVER_HOME_TIP is set, which dismiss writes after the
        // chain's last step. Its four steps anchor to bottom bar tabs 0 to 3, and the last id,
        // NOTIFICATION_ARCHIVE_TIP, also sets the HOME_TOOLTIP feature flag in dismiss.
        if (!preferences.getSharedPreferences().getBoolean("DISCOVER_" + "HOME_TIP", false)) {
            //Home tooltip
            suggestionDialog = Tooltip.getInstance("HOME_TIP",
                    new TooltipStep("HOME_TIP",
                            bottomBarHandler.getTabView(0),
                            R.string.home_tooltip_title, R.string.home_tooltip_desc, "1 / 4", "1"),
                    new TooltipStep("FEED_TIP",
                            bottomBarHandler.getTabView(1),
                            R.string.feed_tooltip_title, R.string.feed_tooltip_desc, "2 / 4", "1"),
                    new TooltipStep("CHANNEL_TIP",
                            bottomBarHandler.getTabView(2),
                            R.string.channel_tooltip_title, R.string.channel_tooltip_desc, "3 / 4",
                            "1"),
                    new TooltipStep("NOTIFICATION_ARCHIVE_TIP",
                            bottomBarHandler.getTabView(3),
                            R.string.notification_archive, R.string.notification_archive_desc,
                            "4 / 4", "1"));
        } else if (!preferences.getSharedPreferences().getBoolean("DISCOVER_" + "LIKE_TIP", false)
                && likeCtrl != null) {
            //Like tooltip
            suggestionDialog = Tooltip.getInstance("LIKE_TIP",
                    new TooltipStep("LIKE_TIP",
                            likeCtrl.getBookmarkView(),
                            R.string.save_your_favourite_items,
                            R.string.save_your_favourite_items_desc, "1 / 1", "1"));
        }

        return suggestionDialog;
    }

    /**
     * Method to save the step to a local copy.
     *
     * @param preferences Object of the prefs util.
     * @param key         Key to save the data.
     * @param data        Data to be saved.
     */
    public static void saveStepData(PreferencesCtrl preferences, String key,
                                    TooltipStep data) {
        // Uses the TOOLTIP_DATA_STEP_ prefix, so it never overwrites what saveSingleData stores
        // for the same key.
        preferences
                .getEditor()
                .putString(TOOLTIP_DATA_STEP_KEY + key, TooltipStep.toJson(data))
                .apply();
    }

    public static TooltipStep.TooltipData getTooltipSessionStepData(PreferencesCtrl preferences, String
            key) {
        // Same lookup as getTooltipSessionData but under the step prefix; null when absent or
        // unparsable.
        JSONObject json = null;
        String data = preferences.getSharedPreferences()
                .getString(TOOLTIP_DATA_STEP_KEY + key, null);
        if (data != null) {
            try {
                json = new JSONObject(data);
                return new TooltipStep.TooltipData(json);
            } catch (JSONException e) {
                return null;
            }

        } else {
            return null;
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Traced through the four-step home chain: the first dialog holds HOME_TIP with three
        // steps left, each dismiss shows a new tooltip for what remains, and the fourth,
        // NOTIFICATION_ARCHIVE_TIP with none left, takes the else branch.
        if (steps.length != 0) {
            //Steps tooltip
            preferences
                    .getEditor()
                    .putBoolean("TOOLTIP_" + currentStep.id, true)
                    .commit();
            saveSingleData(preferences, currentStep.id,
                    currentStep);
            // The next tooltip reuses this chain key and tag on the same parent fragment manager,
            // after this step has been marked seen under its own id.
            Tooltip.getInstance(stepKey, steps).show(getParentFragmentManager(), getTag());
        } else {
            //Single tooltip
            preferences
                    .getEditor()
                    .putBoolean("DISCOVER_" + stepKey, true)
                    .commit();
            // After the chain ends, DISCOVER_ plus the chain key is set, which needToStart checks;
            // only the two listed ids also record a feature flag and a step snapshot, and any
            // other id adds nothing more.
            String id = currentStep.id;
            switch (id) {
                case "NOTIFICATION_TIP":
                    FeatureDiscovery.setFeatureDone(preferences,
                            "DIALOG_TOOLTIP", 0);
                    saveStepData(preferences, "DIALOG_TOOLTIP", currentStep);
                    break;
                case "NOTIFICATION_ARCHIVE_TIP":
                    FeatureDiscovery.setFeatureDone(preferences,
                            "HOME_TOOLTIP", 0);
                    saveStepData(preferences, "HOME_TOOLTIP", currentStep);
                    break;
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.TooltipDialog);
        List<TooltipStep> mStep = null;

        if (getArguments() != null) {
            ArrayList<TooltipStep> arguments = getArguments().getParcelableArrayList(STEP);
            // A copy, so remove(0) below leaves the steps that a recreated tooltip reads again.
            mStep = arguments != null ? new ArrayList<>(arguments) : null;
            stepKey = getArguments().getString(STEP_KEY, stepKey);
        }

        // The first step becomes currentStep and the rest become steps; for a two-step list [A,
        // B], currentStep is A and steps holds only B.
        if (mStep != null && !mStep.isEmpty()) {
            currentStep = mStep.remove(0);
            steps = new TooltipStep[mStep.size()];
            steps = mStep.toArray(steps);
        }

        // preferences may already be set through start(Tooltip, PreferencesCtrl, MainActivity);
        // otherwise one is built from the context.
        if (preferences == null) {
            preferences = new PreferencesCtrl(getContext());
        }

        //Control if the tip has been seen with the corresponding id
        if (currentStep != null && currentStep.id != null) {
            boolean seen = preferences
                    .getSharedPreferences()
                    .getBoolean("TOOLTIP_" +
                            currentStep.id, false);
            // A seen step that is last just returns; a seen step with steps behind it calls
            // dismiss at once, which marks it and chains to the next step.
            if (seen) {
                if (steps == null || steps.length == 0) {
                    return;
                }
                dismiss();
                return;
            }
        }

        // The flag is keyed by the chain key of currentInstance, or of this tooltip once that has
        // been cleared, not by this step's id.
        String key = currentInstance != null ? currentInstance.stepKey : stepKey;
        preferences
                .getEditor()
                .putBoolean("TOOLTIP_" + key, true)
                .commit();
        saveSingleData(preferences, key, currentStep);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_tooltip, container, false);
        targetView = view.findViewById(R.id.target_view);
        rootLayout = view.findViewById(R.id.rootLayout);

        // Without an anchor the target keeps the layout's own placement and the text views are
        // left unfilled.
        TooltipAnchor tooltipAnchor = currentStep.anchor;
        if (tooltipAnchor != null) {
            int positiony = tooltipAnchor.marginY;
            if (getActivity() != null) {
                Display display = getActivity().getWindowManager().getDefaultDisplay();
                Point size = new Point();
                display.getSize(size);
                int screenHeight = size.y;

                Log.d("Tooltip", "screenHeight " + screenHeight + " positiony " + positiony);
                // With a target in the top third of the screen, view7 and the container are
                // reattached below the target; on a 1920 px tall screen the threshold is 640 px,
                // so marginY 300 moves them below while 1500 keeps the layout's own constraints.
                if (positiony < (screenHeight / 3)) {
                    ConstraintSet set = new ConstraintSet();
                    set.clone(rootLayout);
                    set.clear(R.id.view7, ConstraintSet.BOTTOM);
                    set.clear(R.id.container, ConstraintSet.BOTTOM);
                    set.connect(R.id.view7, ConstraintSet.TOP, targetView.getId(), ConstraintSet
                            .BOTTOM);
                    set.connect(R.id.container, ConstraintSet.TOP, R.id.view7, ConstraintSet
                            .BOTTOM);

                    set.applyTo(rootLayout);
                }
            }

            ConstraintLayout.MarginLayoutParams
                    layoutParams = (ConstraintLayout.LayoutParams) targetView.getLayoutParams();
            // An anchor value of -1 gives the target 15 dp of extra height; otherwise the target
            // takes the anchor's height as is. Margins and width are the same in both cases.
            if (currentStep.anchor.anchor == -1) {
                layoutParams.leftMargin = currentStep.anchor.marginX;
                layoutParams.topMargin = currentStep.anchor.marginY;
                layoutParams.width = currentStep.anchor.width;
                layoutParams.height = currentStep.anchor.height + DisplayUtil
                        .dpToPx(15);
            } else {
                layoutParams.leftMargin = currentStep.anchor.marginX;
                layoutParams.topMargin = currentStep.anchor.marginY;
                layoutParams.width = currentStep.anchor.width;
                layoutParams.height = currentStep.anchor.height;

            }

            TextView title = view.findViewById(R.id.tooltip_title);
            title.setText(currentStep.title);

            TextView step = view.findViewById(R.id.tooltip_subtitle);
            step.setText(currentStep.info);

            TextView description = view.findViewById(R.id.tooltip_description);
            description.setText(currentStep.description);
        }
        view.setOnClickListener(new ViewClickListener(this, 8));
        return view;
    }

    /**
     * Only builds and registers the tooltip; nothing is shown until start or show is called. The
     * steps are copied into an ArrayList in the arguments, and the dialog cannot be cancelled by
     * back or outside taps.
     */
    public static Tooltip getInstance(String key, TooltipStep... steps) {
        Tooltip tooltip = new Tooltip();
        currentInstance = tooltip;
        tooltip.stepKey = key;
        tooltip.setCancelable(false);
        Bundle bundle = new Bundle();
        bundle.putString(STEP_KEY, key);
        bundle.putParcelableArrayList(STEP,
                new ArrayList<>(Arrays.asList(steps)));
        tooltip.setArguments(bundle);

        return tooltip;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if (this == currentInstance) {
            currentInstance = null;
        }
        // Re-enables the home scrolling that start turned off.
        if (getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).setHomeScrollEnabled(true);
        }
    }

    public void start(MainActivity activity) {
        activity.setHomeScrollEnabled(false);
        // The current time in the tag gives each shown tooltip its own tag.
        super.show(activity.getSupportFragmentManager(), "tooltip_" + new Date().getTime());
    }

    public void start(Tooltip tooltip, PreferencesCtrl preferencesCtrl, MainActivity
            activity) {
        // The preferences go to this instance while the tooltip passed in is the one shown, so
        // they reach that tooltip's onCreate only when both are the same object.
        this.preferences = preferencesCtrl;
        tooltip.start(activity);
    }
}
