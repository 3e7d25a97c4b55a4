package it.qualebex.qualebex.ui.content.scroll.helpers;

import android.content.Context;
import android.util.DisplayMetrics;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Smooth scroller that brings the target row to the top, going faster the more rows lie between
 * the first visible row and the target, so far jumps take about as long as near ones.
 */
public class ScrollSpeedSmoothScroller extends LinearSmoothScroller
{
    public final RecyclerView recyclerView;

    public ScrollSpeedSmoothScroller(Context context, RecyclerView recyclerView)
    {
        super(context);
        this.recyclerView = recyclerView;
    }

    @Override
    protected int getVerticalSnapPreference()
    {
        return SNAP_TO_START;
    }

    @Override
    protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics)
    {
        int rows = 1;
        if (recyclerView != null && recyclerView.getLayoutManager() instanceof LinearLayoutManager)
        {
            int first = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
            rows = Math.max(1, Math.abs(getTargetPosition() - first));
        }
        return super.calculateSpeedPerPixel(displayMetrics) / rows;
    }
}
