package app.ui.listeners;

import android.view.View;

import it.qualebex.qualebex.ui.filtered.FilterChoiceActivity;
import it.qualebex.qualebex.ui.filtered.FilteredActivity;

/**
 * Click handler chosen by kind: 4 FilteredActivity (opens the filter choice with the current
 * selection; nothing before the filters have loaded), 7 a View (the tap is passed on to it, e.g.
 * a block's subtitle acting as its arrow).
 */
public final class SubtitleClickListener implements View.OnClickListener {

    public final Object target;
    public final int kind;

    public SubtitleClickListener(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public void onClick(View v) {
        if (kind == 4) {
            FilteredActivity activity = (FilteredActivity) target;
            if (activity.filtersGroup != null)
                FilterChoiceActivity.start(activity.filtersGroup, activity.selectedFilter, activity.selectedTypes, activity, activity.filterLauncher);
        } else {
            ((View) target).callOnClick();
        }
    }
}
