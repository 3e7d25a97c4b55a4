/*
 * Shows one-step walkthrough dialogs for the feed, choosing one of two layouts from the anchor id
 * of the step. Each start method first sets a WALKTHROUGH_ preference flag and stores the step as
 * JSON, then getInstance disables home scrolling and shows the dialog right away; onDetach turns
 * scrolling back on. The listener passed in is kept in a static field, so the most recent call
 * replaces it for all instances.
 */
package it.qualebex.qualebex.ui.tooltip;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.DialogFragment;

import com.google.android.exoplayer2.ui.TopWalkthroughDismissClickListener;
import com.google.android.exoplayer2.ui.FeedWalkthroughButtonClickListener;

import app.dialog.events.ContinueClickListener;

import it.qualebex.qualebex.R;
import it.qualebex.qualebex.core.controllers.preferences.PreferencesCtrl;
import it.qualebex.qualebex.ui.activities.MainActivity;
import it.qualebex.qualebex.utils.DisplayUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

public class WalkthroughDialog extends DialogFragment {
    public static final String WALKTHROUGH_STEP = "WALKTHROUGH_STEEP";
    public static final String TOP_FEED = "TOP_FEED";
    public static final String BOTTOM_FEED = "BOTTOM_FEED";
    public static final String WALKTHROUGH_PROPS_KEY = "WALKTHROUGH";
    public static final String WALKTHROUGH_DATA_STEP_KEY = "WALKTHROUGH_DATA_STEP";
    public static WalkthroughDialogEvent event;
    public TooltipStep step;

    public static void fabWalkthroughDialogStart(MainActivity activity, View anchorView,
                                                 PreferencesCtrl preferences, WalkthroughDialogEvent event) {
        // TOP_FEED step labelled 1 / 2: its flag is committed and its snapshot saved before the
        // dialog is shown.
        preferences
                .getEditor()
                .putBoolean(WALKTHROUGH_PROPS_KEY + "_" + TOP_FEED, true)
                .commit();

        TooltipStep step = new TooltipStep(TOP_FEED, anchorView, R.string.walkthrough_feed_title,
                R.string.walkthrough_feed_description, "1 / 2", "1");
        saveStep(preferences, TOP_FEED, step);
        WalkthroughDialog.getInstance(activity, event, step);

    }

    public static void topWalkthroughDialogStart(MainActivity activity, View anchorView, PreferencesCtrl preferences,
                                                 WalkthroughDialogEvent dismiss) {
        // Same sequence as fabWalkthroughDialogStart, but for the BOTTOM_FEED step labelled 2 / 2,
        // with its own flag and snapshot keys.
        preferences
                .getEditor()
                .putBoolean(WALKTHROUGH_PROPS_KEY + "_" + BOTTOM_FEED, true)
                .commit();

        TooltipStep step = new TooltipStep(BOTTOM_FEED, anchorView, R.string.walkthrough_top_title,
                R.string.walkthrough_top_description, "2 / 2", "1");
        saveStep(preferences, BOTTOM_FEED, step);
        WalkthroughDialog.getInstance(activity, dismiss, step);

    }

    public static void saveStep(PreferencesCtrl preferences, String key, TooltipStep step) {
        // The key is WALKTHROUGH_DATA_STEP, an underscore and the step key, for example
        // WALKTHROUGH_DATA_STEP_TOP_FEED.
        preferences
                .getEditor()
                .putString(WALKTHROUGH_DATA_STEP_KEY + "_" + key, TooltipStep.toJson(step))
                .apply();
    }

    /**
     * Unlike Tooltip.getInstance, this also shows the dialog, using a time-based tag so repeated
     * calls do not share one, and it turns off home scrolling, which onDetach re-enables.
     */
    public static WalkthroughDialog getInstance(MainActivity activity, WalkthroughDialogEvent eventListener, TooltipStep... steps) {
        WalkthroughDialog dialog = new WalkthroughDialog();
        dialog.setCancelable(false);
        event = eventListener;
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList(WALKTHROUGH_STEP, new ArrayList<>(Arrays.asList(steps)));
        dialog.setArguments(bundle);
        activity.setHomeScrollEnabled(false);
        dialog.show(activity.getSupportFragmentManager(), "walkthrough_" + new Date().getTime());
        return dialog;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.TooltipDialog);
        List<TooltipStep> mStep = null;

        if (getArguments() != null) {
            mStep = getArguments().getParcelableArrayList(WALKTHROUGH_STEP);
        }

        // Only the first step is used; any further steps in the arguments are ignored.
        if (mStep != null && !mStep.isEmpty()) {
            step = mStep.get(0);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {

        View view = null;

        // The layout depends on the step's anchor id, and an id matching neither branch leaves
        // view null.
        if (step.anchor.anchor == R.id.feed_toolbar_desc) {
            view = inflater.inflate(R.layout.dialog_top_walkthrough, container, false);

            ((TextView) view.findViewById(R.id.walkthrough_title)).setText(step.title);
            ((TextView) view.findViewById(R.id.walkthrough_description)).setText(step.description);
            ((TextView) view.findViewById(R.id.walkthrough_info)).setText(step.info);
            view.setOnClickListener(new TopWalkthroughDismissClickListener(this, 5));
            View target = view.findViewById(R.id.walkthrough_target);
            View anchorView = view.findViewById(R.id.anchor);

            // measure(0, 0) passes unspecified specs, so the anchor's live view reports its
            // natural width without a parent constraint.
            step.anchor.view.measure(0, 0);

            ConstraintLayout.MarginLayoutParams layoutParams = (ConstraintLayout
                    .LayoutParams) target.getLayoutParams();
            // The target's left margin is the anchor width, less dpToPx of ten per character of
            // the edit label, plus dpToPx(6); with a four-character label and a measured width of
            // 300 it is 300 - dpToPx(40) + dpToPx(6).
            int label = view.getContext().getString(R.string.edit).length();
            int anchor2 = step.anchor.view.getMeasuredWidth();
            int dpToPx = DisplayUtil.dpToPx(label * 10);
            layoutParams.leftMargin = ((anchor2 - dpToPx) + DisplayUtil
                    .dpToPx(6));

            ConstraintLayout.MarginLayoutParams layoutParams2 =
                    (ConstraintLayout.LayoutParams) anchorView.getLayoutParams();
            // The anchor view sits further right than the target by dpToPx applied to dpToPx(label
            // length) plus the label length; for a length of 4 that is dpToPx(dpToPx(4) + 4).
            layoutParams2.leftMargin = layoutParams.leftMargin +
                    DisplayUtil.dpToPx(DisplayUtil.dpToPx(view.getContext().getString(R.string.edit).length())
                            + view.getContext().getString(R.string.edit)
                    .length());
        }

        if (step.anchor.anchor == R.id.toolbar_fab_btn) {
            view = inflater.inflate(R.layout.dialog_feed_walkthrough, container, false);
            ((TextView) view.findViewById(R.id.walkthrough_title)).setText(step.title);
            ((TextView) view.findViewById(R.id.walkthrough_description)).setText(step.description);
            ((TextView) view.findViewById(R.id.walkthrough_info)).setText(step.info);
            // The fab layout has its own toolbar_fab_btn, whose click listener is separate from
            // the one on the whole view.
            view.findViewById(R.id.toolbar_fab_btn).setOnClickListener(new FeedWalkthroughButtonClickListener(this, 6));
            view.setOnClickListener(new ContinueClickListener(this, 3));

        }

        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if (getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).setHomeScrollEnabled(true);
        }
    }

    /**
     * Listener type stored in the static event field.
     */
    public interface WalkthroughDialogEvent {
        void onDismiss();
    }
}
