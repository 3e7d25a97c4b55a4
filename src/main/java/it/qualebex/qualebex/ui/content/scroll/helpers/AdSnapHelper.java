/*
 * Snaps a RecyclerView to an ad row when scrolling stops and that ad is only partly scrolled off
 * the top of the list. The constructor installs a layout manager whose smooth scrolls use
 * ScrollSpeedSmoothScroller. listenSnap stores the adapter and adds a scroll listener that asks
 * the adapter which positions are ads, selects the snapped ad, and clears the selection when a new
 * drag starts. No snapping happens until listenSnap has been called.
 */
package it.qualebex.qualebex.ui.content.scroll.helpers;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import it.qualebex.qualebex.ui.content.scroll.ScrollContentAndCommentsAdapter;

public class AdSnapHelper {
    public final RecyclerView recyclerView;
    public final VariableScrollSpeedLinearLayoutManager layoutManager;
    /**
     * Set by listenSnap and null until then; the idle-state check reads it on every stop.
     */
    public ScrollContentAndCommentsAdapter adapter;

    public AdSnapHelper(@NonNull RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        layoutManager = new VariableScrollSpeedLinearLayoutManager(recyclerView.getContext());
        this.recyclerView.setLayoutManager(layoutManager);
    }

    public VariableScrollSpeedLinearLayoutManager getLayoutManager() {
        return layoutManager;
    }

    /**
     * Each call adds one more listener. The idle branch reads the adapter field, which a later
     * call replaces, while the dragging branch uses the adapter passed to this call.
     */
    public void listenSnap(ScrollContentAndCommentsAdapter adapter) {
        this.adapter = adapter;
        final RecyclerView.OnScrollListener mScrollListener = new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView rv, int newState) {
                switch (newState) {
                    case RecyclerView.SCROLL_STATE_IDLE:
                        RecyclerView.LayoutManager lm = recyclerView.getLayoutManager();
                        if (lm != null) {
                            int total = lm.getChildCount();
                            // Only the children attached at this moment are checked, in layout
                            // order, so the first ad that qualifies wins.
                            for (int i = 0; i < total; i++) {
                                View view = lm.getChildAt(i);
                                if (view != null) {
                                    int pos = lm.getPosition(view);
                                    if (AdSnapHelper.this.adapter.isAd(pos)) {
                                        int location[] = new int[2];
                                        view.getLocationOnScreen(location);
                                        // The offset is how far the ad's top sits above the top
                                        // of the RecyclerView on screen.
                                        int listLocation[] = new int[2];
                                        recyclerView.getLocationOnScreen(listLocation);
                                        // Example: list top at screen y 200 and ad top at y 150
                                        // gives y 50; for a 300 px ad, 0 < 50 < 150, so it snaps.
                                        // An ad top at y 20 gives 180 and is left alone, and an ad
                                        // at or below the list top gives y <= 0.
                                        int y = listLocation[1] - location[1];
                                        // Snap to an ad that is shifted by less than half of its height
                                        if (y > 0 && y < (view.getHeight() * 0.50f)) {
                                            // RecyclerView forwards this call to
                                            // VariableScrollSpeedLinearLayoutManager.smoothScrollToPosition
                                            // below, so the snap uses the custom scroller.
                                            recyclerView.smoothScrollToPosition(pos);
                                            AdSnapHelper.this.adapter.selectAd(pos);
                                            // This exits only the for loop, so at most one ad is
                                            // snapped per stop; the switch then ends at the
                                            // following break.
                                            break;
                                        }
                                    }
                                }
                            }
                        }
                        break;
                    case RecyclerView.SCROLL_STATE_DRAGGING:
                        // Any new drag clears the selection, so a snapped ad stays selected only
                        // until the user touches the list again.
                        adapter.unselectedAd();
                        break;
                    case RecyclerView.SCROLL_STATE_SETTLING:
                        break;
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        };
        recyclerView.addOnScrollListener(mScrollListener);
    }

    public static class VariableScrollSpeedLinearLayoutManager extends LinearLayoutManager {
        public VariableScrollSpeedLinearLayoutManager(Context context) {
            super(context);
        }

        @Override
        public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
            // A new scroller is built for each call, with its target set before it starts, and is
            // used in place of LinearLayoutManager's default smooth scroller.
            RecyclerView.SmoothScroller mSmoothScroller = new ScrollSpeedSmoothScroller(recyclerView.getContext(), recyclerView);
            mSmoothScroller.setTargetPosition(position);
            startSmoothScroll(mSmoothScroller);
        }
    }

}
