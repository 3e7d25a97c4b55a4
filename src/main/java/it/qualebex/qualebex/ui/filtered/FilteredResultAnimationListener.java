/*
 * When an animation ends, puts the activity's contentFragment into the search_result container,
 * unless the activity is already finishing.
 */
package it.qualebex.qualebex.ui.filtered;

import android.view.animation.Animation;

import it.qualebex.qualebex.R;
import it.qualebex.qualebex.ui.utils.AnimationEndListener;

public final class FilteredResultAnimationListener extends AnimationEndListener
{
    public final FilteredActivity activity;

    public FilteredResultAnimationListener(FilteredActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onAnimationEnd(Animation animation)
    {
		FilteredActivity activity = this.activity;
		// The isFinishing check means no fragment transaction is committed on an activity that is
		// closing.
		if(!activity.isFinishing()) activity.getSupportFragmentManager().beginTransaction().replace(R.id.search_result, activity.contentFragment).commit();
    }
}
