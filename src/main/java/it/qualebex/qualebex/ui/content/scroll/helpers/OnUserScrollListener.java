package it.qualebex.qualebex.ui.content.scroll.helpers;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Scroll listener that also tells whether the scroll comes from the user's finger (dragging or
 * the fling that follows it) rather than from code.
 */
public abstract class OnUserScrollListener extends RecyclerView.OnScrollListener
{
    public boolean userScrolling;

    public abstract void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy, boolean userScrolled);

    @Override
    public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState)
    {
        if (newState == RecyclerView.SCROLL_STATE_DRAGGING)
            userScrolling = true;
        else if (newState == RecyclerView.SCROLL_STATE_IDLE)
            userScrolling = false;
    }

    @Override
    public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy)
    {
        onScrolled(recyclerView, dx, dy, userScrolling);
    }
}
